/* Blank stand-in for this script of Caja (not served), which Shindig's features name. */
