/*
 * Loading placeholder whose progress bar is visible only while the fragment is started.
 */
package com.baidu.hi.voice.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.baidu.hi.R;

public class RecordLoadingFragment extends Fragment {

    public View progressBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voip_record_loading, container, false);
        progressBar = view.findViewById(R.ViewIds.navibar_progressbar);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // progressBar is set in onCreateView, which runs before onStart, so it is non-null here.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        progressBar.setVisibility(View.GONE);
        super.onStop();
    }

}
