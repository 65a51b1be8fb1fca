/*
 * Shows the clients loaded through ClientTask in a RecyclerView, with a search box in the options
 * menu that narrows the list by name. Each onResume reloads clients, copies them into
 * filteredClients and installs a fresh ClientAdapter over that copy. The search listener refills
 * filteredClients and swaps in another adapter. Row taps go to ClientItemClickListener, which
 * reads actionType and activity through the adapter's fragment field. The empty view is shown
 * whenever the displayed list has no entries.
 */
package app.ui.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Client;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.db.task.ClientAmountAction;
import app.db.task.ClientTask;
import app.prefs.Navigator;
import app.util.InputValidator;

public class ClientListFragment extends SettingsFragment {
    public RecyclerView recyclerView;
    public TextView emptyView;
    public ClientTask clientManager;

    /**
     * Full list from clientManager, replaced on each onResume; searches only read it.
     */
    public List<Client> clients;
    /**
     * Separate list so a search can clear and refill it without changing clients; it is what the
     * adapter shows.
     */
    public List<Client> filteredClients;
    /**
     * Read from the "action_type" argument, 0 when absent. Value 6 shows amounts in rows, and 4 or
     * 6 make a tap return the client instead of opening it.
     */
    public int actionType;
    public SearchView searchView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            actionType = bundle.getInt("action_type", 0);
        }
        clientManager = new ClientTask(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_search, menu);

        final MenuItem searchItem = menu.findItem(R.id.menuSearch);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.menuSearch));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Relies on onResume having already set clients and filteredClients.
                filteredClients.clear();
                if ("".equals(newText)) {
                    filteredClients.addAll(clients);
                } else {
                    // Pattern.quote makes characters such as "." or "(" in the query match
                    // literally. With CASE_INSENSITIVE and find(), the query matches anywhere in
                    // the name: "ac" keeps both "Acme" and "Mac".
                    Pattern p = Pattern.compile(Pattern.quote(newText), Pattern.CASE_INSENSITIVE);
                    for (Client client : clients) {
                        if (p.matcher(client.getName()).find()) {
                            filteredClients.add(client);
                        }
                    }
                }
                // A new adapter over the refilled list keeps click positions aligned with what is
                // shown.
                ClientAdapter adapter = new ClientAdapter(filteredClients);
                recyclerView.setAdapter(adapter);

                if (filteredClients.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        emptyView = view.findViewById(R.id.emptyView);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuAdd:
                Navigator.startClientAdd(activity, null, 1);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchView != null) {
            // Collapsing the search box on return matches the list being rebuilt unfiltered just
            // below, so a stale query is not left showing over the full list.
            searchView.onActionViewCollapsed();
        }
        clientManager.daoManager.execute(new ClientAmountAction(clientManager));
        clients = clientManager.clientList;
        // A fresh copy rather than clients itself, so the search's clear() can never empty the
        // loaded list.
        filteredClients = new ArrayList<>();
        filteredClients.addAll(clients);
        ClientAdapter adapter = new ClientAdapter(filteredClients);
        recyclerView.setAdapter(adapter);

        if (filteredClients.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds one list, fixed at construction; a different list needs a new adapter.
     */
    public class ClientAdapter extends RecyclerView.Adapter {
        public final List<Client> clients;
        /**
         * The enclosing fragment, exposed so ClientItemClickListener can reach actionType and
         * activity.
         */
        public final ClientListFragment fragment = ClientListFragment.this;

        public ClientAdapter(List<Client> clients) {
            this.clients = clients;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = InputValidator.inflate(parent, R.layout.adapter_client_list, parent, false);
            ClientViewHolder viewHolder = new ClientViewHolder(itemView);
            // Each holder gets its own listener, which asks the holder for its current position at
            // click time, so recycled rows still report the right client.
            itemView.setOnClickListener(
                    new ClientItemClickListener(ClientAdapter.this, viewHolder));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ClientViewHolder viewHolder = (ClientViewHolder) holder;
            Client client = clients.get(position);
            viewHolder.nameView.setText(client.getName());
            if (6 == actionType) {
                viewHolder.amountView.setVisibility(View.VISIBLE);
                // Uses the CurrencyFormatter built in SettingsFragment.onCreate.
                String amount = formatter.format(client.getAmount());
                viewHolder.amountView.setText(amount);
            } else {
                viewHolder.amountView.setVisibility(View.GONE);
            }

            // set text color
            if (client.getColor() != 0) {
                // A color of 0 counts as unset, and the layout's default text color is used.
                viewHolder.nameView.setTextColor(client.getColor());
            } else {
                // Rows are recycled, so the default colors must be restored here; otherwise a row
                // reused from a colored client would keep that color.
                viewHolder.nameView.setTextColor(viewHolder.defaultNameColors);
            }
        }

        @Override
        public int getItemCount() {
            return clients.size();
        }
    }

    /**
     * Caches the name and amount views of one row so binding needs no lookups.
     */
    public static class ClientViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView amountView;
        public final ColorStateList defaultNameColors;

        public ClientViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.valClientName);
            amountView = itemView.findViewById(R.id.valAmount);
            // Captured at construction, before any bind changes the color, so it holds the
            // layout's own text colors.
            defaultNameColors = nameView.getTextColors();
        }
    }
}
