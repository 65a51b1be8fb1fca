/*
 * Handles a tap on a client row. When the list fragment's actionType is 4 or 6, the tapped client
 * goes back to the calling activity as the "client" extra with RESULT_OK and that activity
 * finishes. Otherwise the client's add/edit screen opens through Navigator.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dormevo.timesheet.bean.Client;

import app.prefs.Navigator;

/**
 * click item process.
 */
public class ClientItemClickListener implements View.OnClickListener {
    public final ClientListFragment.ClientAdapter adapter;
    public final ClientListFragment.ClientViewHolder viewHolder;

    public ClientItemClickListener(ClientListFragment.ClientAdapter adapter,
                                   ClientListFragment.ClientViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // The position indexes adapter.clients, the same list the adapter displays, so after a
        // search the tap picks from the filtered list rather than the full one.
        Client client = adapter.clients.get(viewHolder.getAdapterPosition());
        ClientListFragment listFragment = adapter.fragment;
        if (4 == listFragment.actionType
                || 6 == listFragment.actionType) {
            Intent intent = new Intent();
            intent.putExtra("client", client);
            listFragment.activity.setResult(Activity.RESULT_OK, intent);
            listFragment.activity.finish();
        } else {
            // Passes the existing client with mode 2, where the menu's add path passes null with
            // mode 1.
            Navigator.startClientAdd(listFragment.activity, client, 2);
        }
    }
}
