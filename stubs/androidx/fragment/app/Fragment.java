// Stand-in for androidx.fragment.app.Fragment, the fragment type ListenerRegistry.dispatch hands to
// listeners; the served androidx.fragment:fragment is an AAR, which Maven puts on no class path.
package androidx.fragment.app;

public class Fragment {
}
