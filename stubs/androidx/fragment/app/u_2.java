// Stand-in for androidx.fragment.app.u_2, the fragment type ListenerRegistry.dispatch hands to
// listeners; no served artifact has it.
package androidx.fragment.app;

public class u_2 {
}
