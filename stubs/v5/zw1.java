// Stand-in for v5.zw1, an obfuscated ad-services result type that no registry serves;
// ExecutionHolder only passes it on.
package v5;

public class zw1 {
}
