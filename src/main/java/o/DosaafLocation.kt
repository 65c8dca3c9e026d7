package o

/** The regions whose DOSAAF driving schools the params server names (ServerData.DosaafInfo). */
enum class DosaafLocation { SMOLENSK, KRASNODAR, ROSTOV }
