/* Stand-in for the Kuaishou monitor SDK (not served by any registry): only the members this app calls. */
package com.kwai.monitor.log;

public interface OAIDProxy {

    String getOAID();
}
