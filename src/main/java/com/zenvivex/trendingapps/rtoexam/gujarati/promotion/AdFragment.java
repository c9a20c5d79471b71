package com.zenvivex.trendingapps.rtoexam.gujarati.promotion;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.zenvivex.trendingapps.rtoexam.gujarati.R;

/**
 * Fragment holding one AdView of a chosen size. Screens place it into a container view through
 * initializeAdUnit (usually via Constants.initializeBottomAdUnit).
 */
public class AdFragment extends Fragment {

    private static final String TAG = AdFragment.class.getSimpleName();
    private static final String ARG_SIZE = "SIZE";
    private static final String ARG_AD_UNIT_ID = "AD_UNIT_ID";

    /**
     * Size is passed through the arguments by its name(), and valueOf throws for a name that is
     * not a constant here.
     */
    public enum Size {
        BANNER, ADAPTIVE_BANNER, SMART_BANNER, LARGE_BANNER, MEDIUM_RECTANGLE
    }

    /**
     * Replaces whatever the container holds with a new ad fragment, so calling it again for the
     * same container (for example after a retry) never stacks two ads.
     */
    public static void initializeAdUnit(FragmentManager fragmentManager, int containerResId, Size size, String adUnitId) {
        // Every call builds a new fragment and a new ad request. commitAllowingStateLoss runs the
        // transaction later, not within this call.
        AdFragment fragment = new AdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SIZE, size.name());
        args.putString(ARG_AD_UNIT_ID, adUnitId);
        fragment.setArguments(args);
        // A lost ad after the state was saved is harmless, so state loss is allowed.
        fragmentManager.beginTransaction()
                .replace(containerResId, fragment)
                .commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad, container, false);
        FrameLayout adContainer = view.findViewById(R.id.adViewContainer);

        Bundle args = getArguments();
        // Without arguments the fragment shows a plain BANNER with a null ad unit id.
        Size size = Size.BANNER;
        String adUnitId = null;
        if (args != null) {
            if (args.getString(ARG_SIZE) != null) {
                // This must mirror the name() stored in initializeAdUnit.
                size = Size.valueOf(args.getString(ARG_SIZE));
            }
            adUnitId = args.getString(ARG_AD_UNIT_ID);
        }

        // A new AdView and load happen every time the view is created, for example after the
        // fragment comes back from the back stack.
        AdView adView = new AdView(requireContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        adView.setLayoutParams(params);
        // Hidden until an ad arrives, so a failed load leaves no empty box.
        adView.setVisibility(View.GONE);
        adView.setAdSize(toAdSize(size));
        // Size and ad unit id are both set before loadAd below.
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                // A failure is only logged: no retry happens here and the view stays GONE.
                Log.i(TAG, "onAdFailedToLoad errorCode: " + error.getCode());
            }
        });
        // The view is attached before loading so the ad can show as soon as onAdLoaded makes it
        // visible.
        adContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return view;
    }

    private AdSize toAdSize(Size size) {
        switch (size) {
            case ADAPTIVE_BANNER:
                // This needs an attached activity, which onCreateView guarantees.
                return AdUtils.getAdSize(requireActivity());
            case SMART_BANNER:
                return AdSize.SMART_BANNER;
            case LARGE_BANNER:
                return AdSize.LARGE_BANNER;
            case MEDIUM_RECTANGLE:
                return AdSize.MEDIUM_RECTANGLE;
            // default also catches any Size constant added later without its own case.
            case BANNER:
            default:
                return AdSize.BANNER;
        }
    }
}
