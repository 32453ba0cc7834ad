/*
 * Bottom sheet for choosing recording resolution, bitrate and frame rate. The constructor builds
 * three horizontal OptionAdapter lists. Each list preselects the position of its saved preference
 * value and has a listener that copies the tapped position into resolutionIndex, bitrateIndex or
 * fpsIndex. Tapping a section header shows that section's list and hides the other two. Confirm
 * checks the chosen resolution against the real screen width, then either warns with a toast or
 * writes all three values back to preferences and closes.
 */
package app.settings;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavex.recorder.xyzscreenrecorder.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.utils.AppUtils;
import app.utils.PreferenceUtils;
import views.ListItemDecoration;

public class VideoSettingsDialog extends BottomSheetDialog implements View.OnClickListener{
     public ConstraintLayout resolutionLayout,bitrateLayout,fpsLayout;
    public RecyclerView resolutionList,bitrateList,fpsList;
    public ImageView confirmButton;
    public Context context;

    /**
     * Positions chosen in the three lists. Each one indexes the matching values array on confirm,
     * so each starts at 0 or above.
     */
    public int resolutionIndex,bitrateIndex,fpsIndex;
     public VideoSettingsDialog(Context context, LayoutInflater inflater) {
        super(context);
         View dialogView = inflater.inflate(R.layout.dailog_videosetting, null, false);
        setContentView(dialogView);
         this.context=context;
        resolutionLayout=dialogView.findViewById(R.id.conlresolution);
        bitrateLayout=dialogView.findViewById(R.id.conqulity);
        fpsLayout=dialogView.findViewById(R.id.constfps);

         confirmButton=dialogView.findViewById(R.id.confirm_iv);
         resolutionLayout.setOnClickListener(this);
         bitrateLayout.setOnClickListener(this);
        fpsLayout.setOnClickListener(this);

        confirmButton.setOnClickListener(this);

        resolutionList=dialogView.findViewById(R.id.rvresolution);
        bitrateList=dialogView.findViewById(R.id.rvqulity);
        fpsList=dialogView.findViewById(R.id.rvfps);

        // Each list gets its own LinearLayoutManager because a RecyclerView layout manager can
        // belong to only one list; the variable is reassigned below for this reason.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        resolutionList.setLayoutManager(layoutManager);
        resolutionList.addItemDecoration(new ListItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL, layoutManager));

        Resources resources = getContext().getResources();

        String[] resolutionOptions = resources.getStringArray(R.array.resolutionsArray);

        // Finds the saved resolution, which defaults to "720", in resolutionValues; the
        // resolutionsArray labels shown in the list are paired with it by position.
        int savedResolutionIndex = AppUtils.indexOf(
                getContext().getResources().getStringArray(R.array.resolutionValues),
                PreferenceUtils.getString(getContext(), getContext().getString(R.string.res_key), "720")
        );
        // A negative lookup result becomes 0 here, so confirm would use the first value. The
        // adapter, however, gets the raw result, so in that case no row is highlighted even though
        // position 0 would be saved.
        resolutionIndex = Math.max(savedResolutionIndex, 0);

        OptionAdapter resolutionAdapter = new OptionAdapter(getContext(), resolutionOptions, savedResolutionIndex);
        resolutionAdapter.listener = new ResolutionListener(this);
        resolutionList.setAdapter(resolutionAdapter);


        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        bitrateList.setLayoutManager(layoutManager);
        bitrateList.addItemDecoration(new ListItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL, layoutManager));

        resources = getContext().getResources();

        String[] bitrateOption = resources.getStringArray(R.array.bitrateArray);

        // Same lookup and clamping for bitrate, matched against bitratesValue and shown with
        // bitrateArray labels.
        int savedBitrateIndex = AppUtils.indexOf(
                getContext().getResources().getStringArray(R.array.bitratesValue),
                PreferenceUtils.getString(getContext(), getContext().getString(R.string.bitrate_key), "7130317")
        );
        bitrateIndex = Math.max(savedBitrateIndex, 0);

        OptionAdapter bitrateAdapter = new OptionAdapter(getContext(), bitrateOption, savedBitrateIndex);
        bitrateAdapter.listener = new BitrateListener(this);
        bitrateList.setAdapter(bitrateAdapter);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        fpsList.setLayoutManager(layoutManager);
        fpsList.addItemDecoration(new ListItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL, layoutManager));

        resources = getContext().getResources();

        String[] fpsOption = resources.getStringArray(R.array.fpsviewArray);

        // Frame rate works the same way: values come from fpsArray, labels from fpsviewArray, and
        // the default is "30".
        int savedFpsIndex = AppUtils.indexOf(
                getContext().getResources().getStringArray(R.array.fpsArray),
                PreferenceUtils.getString(getContext(), getContext().getString(R.string.fps_key), "30")
        );
        fpsIndex = Math.max(savedFpsIndex, 0);

        OptionAdapter fpsAdapter = new OptionAdapter(getContext(), fpsOption, savedFpsIndex);
        fpsAdapter.listener = new FpsListener(this);
        fpsList.setAdapter(fpsAdapter);

    }

    @Override
    public void onClick(View v) {
         // Header taps switch which of the three lists is visible; picks made in hidden lists are
         // kept in the index fields.
         switch (v.getId()){
             case R.id.conlresolution:
                 resolutionList.setVisibility(View.VISIBLE);
                 fpsList.setVisibility(View.GONE);
                 bitrateList.setVisibility(View.GONE);
                 break;
             case R.id.conqulity:
                 resolutionList.setVisibility(View.GONE);
                 bitrateList.setVisibility(View.VISIBLE);
                 fpsList.setVisibility(View.GONE);
                 break;
             case R.id.constfps:
                 resolutionList.setVisibility(View.GONE);
                 bitrateList.setVisibility(View.GONE);
                 fpsList.setVisibility(View.VISIBLE);
                 break;
             case R.id.confirm_iv:
                 // getRealMetrics gives the full display size, including areas such as the system
                 // bars, so the width used below is the whole physical pixel width.
                 DisplayMetrics dm = new DisplayMetrics();
                 WindowManager windowManager = (WindowManager) getContext()
                         .getSystemService(Context.WINDOW_SERVICE);
                 windowManager.getDefaultDisplay().getRealMetrics(dm);

                 // The resolution value is parsed as an integer and compared with this width. For
                 // example, a 1080-pixel-wide screen rejects "1440" but accepts "720", so every
                 // resolutionValues entry must be an integer string.
                 int width = dm.widthPixels;

                 // A resolution wider than the screen is not supported
                 if (width < Integer.parseInt(context.getResources().getStringArray(R.array.resolutionValues)[resolutionIndex])) {
                     // On rejection nothing is saved and the sheet stays open, so another
                     // resolution can be picked.
                     Toast.makeText(context, context.getString(R.string.notsupport), Toast.LENGTH_LONG).show();
                 }else {
                     // All three values are written together, each from the same array its lookup
                     // used, so a rejected resolution also leaves the bitrate and fps picks
                     // unsaved.
                     PreferenceUtils.putString(
                             context,
                             context.getString(R.string.res_key),
                             context.getResources().getStringArray(R.array.resolutionValues)[resolutionIndex]
                     );
                     PreferenceUtils.putString(
                             context,
                             context.getString(R.string.bitrate_key),
                             context.getResources().getStringArray(R.array.bitratesValue)[bitrateIndex]
                     );

                     PreferenceUtils.putString(
                             context,
                             context.getString(R.string.fps_key),
                             context.getResources().getStringArray(R.array.fpsArray)[fpsIndex]
                     );

                     // Dismisses only after a successful save.
                     this.dismiss();
                 }


        }
    }
}
