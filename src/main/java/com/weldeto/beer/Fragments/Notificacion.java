/*
 * Shows one remote image and opens a link when the image is tapped. newInstance builds a fragment
 * that carries a link and an image path in its arguments. onCreateView reads them back and has
 * Picasso load the stored base address plus that path, hiding the progress bar and showing the
 * image once it loads.
 */
package com.weldeto.beer.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Helpers.ImageLoadedCallback;
import com.weldeto.beer.R;
import com.squareup.picasso.Picasso;

public class Notificacion extends Fragment {

    private View vista;
    private ImageView image;
    private ProgressBar cargando;

    public Notificacion() {
        // Required empty public constructor
    }

    /**
     * Returns a new fragment rather than setting up this one, so it is called on an existing
     * instance; the keys "url" and "urlimage" must match what onCreateView reads.
     */
    public Notificacion newInstance(String url, String urlimagen) {
        Notificacion miFragment = new Notificacion();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("urlimage", urlimagen);
        miFragment.setArguments(args);
        return miFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        vista = inflater.inflate(R.layout.fragment_notificacion, container, false);
        image = vista.findViewById(R.id.image);
        cargando = vista.findViewById(R.id.cargando);
        // getArguments() is null for a fragment made without newInstance, and this line would then
        // throw.
        String image_url = getArguments().getString("urlimage");
        final String url = getArguments().getString("url");

        // The address is the base saved under "URL" followed by the relative path from the
        // arguments.
        Picasso.with(getActivity())
                .load(Helper.obtenerDato(getActivity(), "URL") + image_url)
                .into(image, new ImageLoadedCallback(cargando){
                    @Override
                    public void onSuccess() {
                        if(cargando !=null) { cargando.setVisibility(View.GONE); image.setVisibility(View.VISIBLE); }
                    }
                });

        image.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // If no installed activity can handle the link, startActivity throws
                // ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        return vista;
    }

}
