package jp.tjkapp.adfurikunsdk.moviereward;

/** Stand-in for Adfurikun's holder of the ad's views (the blank movie has none). */
class AdfurikunViewHolder {
}
