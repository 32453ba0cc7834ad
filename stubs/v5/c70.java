// Stand-in for v5.c70, an obfuscated ad-services bit field type that no registry serves: the size
// ExecutionHolder reads.
package v5;

public class c70 {
    public int a;
}
