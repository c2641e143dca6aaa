package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public abstract class PhotoPickerSupport {

    /** Resolves the system photo picker activity, or returns null when none is available. */
    public static ResolveInfo resolvePhotoPicker(Context context) {
        // MATCH_SYSTEM_ONLY excludes non-system apps that handle this action.
        return context.getPackageManager().resolveActivity(
                new Intent("androidx.activity.result.contract.action.PICK_IMAGES"),
                PackageManager.MATCH_DEFAULT_ONLY | PackageManager.MATCH_SYSTEM_ONLY);
    }

    /** The MIME filter for the given media type: "image/*", "video/*", or null for any. */
    public static String getMimeType(PickerMedia type) {
        if (type instanceof ImageOnly) return "image/*";
        if (type instanceof VideoOnly) return "video/*";
        if (type instanceof AnyMedia) return null;
        // Any other PickerMedia subtype goes to Checks.unreachable.
        Checks.unreachable();
        return null;
    }
}
