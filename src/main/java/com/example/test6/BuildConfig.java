package com.example.test6;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
