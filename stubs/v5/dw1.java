// Stand-in for v5.dw1, an obfuscated ad-services interface that no registry serves: the one
// method ExecutionHolder implements.
package v5;

public interface dw1 {
    zw1 zza();
}
