/* Stand-in for the vivo push SDK listener (com.vivo.push.IPushActionListener), not served; a(state)
 * reports the state of an action, 0 for success. */
package com.vivo.push;

public interface IPushActionListener {
    void a(int state);
}
