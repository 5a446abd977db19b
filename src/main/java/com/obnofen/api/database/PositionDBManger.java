package com.obnofen.api.database;

/**
 * Store of network positioning results (the network provider keeps a reference to it).
 */
public class PositionDBManger {
}
