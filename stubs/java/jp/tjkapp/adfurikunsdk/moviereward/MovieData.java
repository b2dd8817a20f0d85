package jp.tjkapp.adfurikunsdk.moviereward;

/** Stand-in for Adfurikun's data about a played movie (the app reads none of it). */
public class MovieData {
}
