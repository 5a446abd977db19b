package com.lanraria;

public final class BuildConfig {
}
