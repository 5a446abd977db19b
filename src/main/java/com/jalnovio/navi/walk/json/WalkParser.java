package com.jalnovio.navi.walk.json;

import android.os.Handler;

/** Turns a route answer into the engine's route object; T is the object it makes. */
public abstract class WalkParser<T> {
	public abstract Object parse(Handler h, String str, double serverVersion) throws Exception;
}
