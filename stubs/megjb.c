/* Stand-in for China Mobile's native billing library megjb: empty, so that System.loadLibrary("megjb") finds it. */
void megjb(void) {}
