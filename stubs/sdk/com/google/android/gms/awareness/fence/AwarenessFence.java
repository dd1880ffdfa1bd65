// Stand-in for Play services Awareness's fence type (play-services-awareness is not served by any
// registry here): a fence is the list of fences it combines.
package com.google.android.gms.awareness.fence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AwarenessFence {
    final List<AwarenessFence> anyOf = new ArrayList<>();

    public static AwarenessFence or(Collection<AwarenessFence> fences) {
        AwarenessFence fence = new AwarenessFence();
        fence.anyOf.addAll(fences);
        return fence;
    }
}
