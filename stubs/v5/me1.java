// Stand-in for v5.me1, an obfuscated ad-services client type that no registry serves: only the
// call ExecutionHolder makes on it.
package v5;

import android.os.Bundle;

import java.util.List;

public interface me1 {
    zw1 a(String method, List params, Bundle extras, boolean flag1, boolean flag2);
}
