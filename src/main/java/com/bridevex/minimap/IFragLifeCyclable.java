package com.bridevex.minimap;

/**
 * Adds view creation and destruction callbacks to the shared lifecycle contract.
 */
public interface IFragLifeCyclable extends ILifeCyclable {
    void onCreateView();
    void onDestroyView();
}
