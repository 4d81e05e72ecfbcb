package com.oracle.OPERACloudMobile.ui.signaturecapture;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.oracle.OPERACloudMobile.R;

import java.io.ByteArrayOutputStream;

/**
 * The signature pad, shown over the signature page. Save hands the drawn signature to that page,
 * whose web view the handler sets in {@link #webView}.
 * Use the {@link SignatureCaptureViewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SignatureCaptureViewFragment extends Fragment {
    public WebView webView;
    private SignatureView signatureView;

    private OnFragmentInteractionListener mListener;

    // The pad needs no arguments; the handler passes placeholders.
    public static SignatureCaptureViewFragment newInstance(String param1, String param2) {
        return new SignatureCaptureViewFragment();
    }

    public SignatureCaptureViewFragment() {
        // Required empty public constructor
    }

    /**
     * Hands the pad's drawing as a base64 PNG to the signature page, then closes the pad.
     */
    public void save() {
        Bitmap image = Bitmap.createBitmap(signatureView.getWidth(), signatureView.getHeight(), Bitmap.Config.ARGB_8888);
        signatureView.draw(new Canvas(image));
        ByteArrayOutputStream pngArray = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, pngArray);
        // NO_WRAP keeps the output on one line inside the double-quoted JavaScript literal.
        String enc = Base64.encodeToString(pngArray.toByteArray(), Base64.NO_WRAP);
        webView.evaluateJavascript("SignatureComponentHandle.setSignature(\"" + enc + "\");", null);
        getActivity().getFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signature_capture_view, container, false);
        signatureView = v.findViewById(R.id.signatureView);
        v.findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        });
        v.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
