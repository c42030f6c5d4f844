// Stand-in for Google Analytics' tracker, which no reachable registry serves: it records nothing.
package com.google.android.gms.analytics;

public class Tracker {
}
