/*
 * Registers a component that builds AbtComponent from the container's Context and
 * AnalyticsConnector. It returns that component together with a library version component as a
 * two-element list.
 */
package com.google.firebase.abt.component;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

@Keep
public class AbtRegistrar implements ComponentRegistrar {
   @Override
   public List<Component<?>> getComponents() {
      // The factory lambda reads exactly the two types declared by the add calls above it,
      // fetching them from the container when it builds the component.
      return Arrays.asList(Component.builder(AbtComponent.class)
                              .add(new Dependency(Context.class, 1, 0))
                              .add(new Dependency(AnalyticsConnector.class, 0, 0))
                              .factory(container -> new AbtComponent(container.get(Context.class), container.get(AnalyticsConnector.class)))
                              .build(), LibraryVersionComponent.create("fire-abt", "20.0.0"));
   }
}
