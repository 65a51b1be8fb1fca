/*
 * Registers AnalyticsConnector with the component framework, declaring FirebaseApp, Context and
 * Subscriber as its dependencies. Construction is handed to AnalyticsConnectorFactory.FACTORY, and
 * the result is returned alongside a library version component.
 */
package com.google.firebase.analytics.connector.internal;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.RecentlyNonNull;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.events.Subscriber;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

@Keep
public class AnalyticsConnectorRegistrar implements ComponentRegistrar {
   public static final int defaultFlags = 0;

   /**
    * The MissingPermission suppression only silences lint and has no effect at runtime.
    */
   @Override
   @SuppressLint({"MissingPermission"})
   @Keep
   @RecentlyNonNull
   public List<Component<?>> getComponents() {
      // All three dependencies take the same 1, 0 arguments, whereas AbtRegistrar passes 0, 0 for
      // AnalyticsConnector. Construction is delegated to the shared factory constant rather than
      // an inline lambda, and setInstantiation(2) is applied before build.
      return Arrays.asList(Component.builder(AnalyticsConnector.class)
                              .add(new Dependency(FirebaseApp.class, 1, 0))
                              .add(new Dependency(Context.class, 1, 0))
                              .add(new Dependency(Subscriber.class, 1, 0))
                              .factory(AnalyticsConnectorFactory.FACTORY)
                              .setInstantiation(2)
                              .build(), LibraryVersionComponent.create("fire-analytics", "18.0.3"));
   }
}
