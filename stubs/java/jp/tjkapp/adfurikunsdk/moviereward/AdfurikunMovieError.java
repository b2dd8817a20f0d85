package jp.tjkapp.adfurikunsdk.moviereward;

/** Stand-in for Adfurikun's load error (the stand-in's loads do not fail). */
public class AdfurikunMovieError {
}
