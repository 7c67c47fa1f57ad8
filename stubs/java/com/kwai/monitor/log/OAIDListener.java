/*
 * Stand-in for Kuaishou Turbo's OAIDListener (com.kwai.monitor.log, not served by any registry).
 */
package com.kwai.monitor.log;

public interface OAIDListener {
    void OnOAIDValid(String oaid);
}
