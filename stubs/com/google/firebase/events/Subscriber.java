// Stand-in for com.google.firebase.events.Subscriber (firebase-components not on the classpath); named as a dependency only.
package com.google.firebase.events;

public interface Subscriber {
}
