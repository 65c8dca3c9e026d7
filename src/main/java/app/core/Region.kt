/*
 * Lists the supported regions as a sealed interface: six singleton objects and a USA case carrying
 * a state code, each overriding toString so printing a region gives its short code.
 */
package app.core

sealed interface Region {
    data object RussiaRegion : Region {
        override fun toString(): String {
            return "RU"
        }
    }

    data object PolandRegion : Region {
        override fun toString(): String {
            return "PL"
        }
    }

    data object UkRegion : Region {
        override fun toString(): String {
            return "UK"
        }
    }

    data object UkCdRegion : Region {
        override fun toString(): String {
            return "UK_CD"
        }
    }

    data object UkAdiRegion : Region {
        override fun toString(): String {
            return "UK_ADI"
        }
    }

    data object UkMotoRegion : Region {
        override fun toString(): String {
            return "UK_MOTO"
        }
    }

    /**
     * state is a var and takes part in data class equals and hashCode, so changing it while the
     * region is a map key or set entry breaks lookups.
     */
    data class UsaRegion(var state: StateCode) : Region {
        override fun toString(): String {
            return "USA(state=" + state + ")"
        }
    }
}
