package fr.brarator.refacto;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "fr.brarator.toulonhabitat";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ToulonHabitat";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.0.21";
}
