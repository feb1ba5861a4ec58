/*
 * Home screen: one request fetches categories, featured items and store settings, then the
 * categories fill a two-column grid and the featured items fill a pager that advances by itself.
 * onCreateView hides the content behind a loading view and calls obtieneCategorias. Its response
 * saves the settings through Helper and passes both arrays to configuraAdaptador, which builds the
 * model lists and reveals the content. A Timer then ticks every five seconds and moves the pager
 * on the UI thread, sharing the page counter with the pager adapter. onPause cancels the timer and
 * onResume starts a new one once hasStarted is set.
 */
package com.weldeto.beer.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.weldeto.beer.Adaptadores.AdaptadorPrincipal;
import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Inicio;
import com.weldeto.beer.Modelos.Categoria;
import com.weldeto.beer.R;
import com.weldeto.beer.Volley.CustomRequest;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Principal extends Fragment{

    private View vista;
    private RecyclerView vistaPrincipal;
    private TextView mensaje;
    private ArrayList<Categoria> listaCategorias;
    private ArrayList<com.weldeto.beer.Modelos.Principal> listaPrincipales;
    private JSONArray categorias,principales;
    private AdaptadorPrincipal adaptadorPrincipal;
    private FrameLayout vistaCargando;
    /**
     * Set by the first timer tick, not by pageSwitcher; onPause, onResume and onDestroy read it to
     * know that a timer has been created.
     */
    private boolean hasStarted = false;
    private ViewPager pagerPrincipales;
    private PagerAdapter mPagerAdapter;
    /**
     * Count of featured items, also returned as the pager's page count.
     */
    private int NUM_PAGES;
    /**
     * Index the timer shows next; ScreenSlidePagerAdapter.getItem also writes it.
     */
    private int page = 0;

    public Principal() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        vista = inflater.inflate(R.layout.fragment_principal, container, false);

        vistaCargando = vista.findViewById(R.id.vistaCargando);

        pagerPrincipales = vista.findViewById(R.id.principales);
        mensaje = vista.findViewById(R.id.mensaje);
        vistaPrincipal = vista.findViewById(R.id.vistaPrincipal);

        vistaPrincipal.setLayoutManager(new LinearLayoutManager(getActivity()));
        vistaPrincipal.setHasFixedSize(true);
        // The grid manager replaces the linear one set above, so the list shows two columns.
        vistaPrincipal.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // Everything but the loading view stays hidden until configuraAdaptador has at least one
        // category.
        vistaPrincipal.setVisibility(View.GONE);
        pagerPrincipales.setVisibility(View.GONE);
        mensaje.setVisibility(View.GONE);
        vistaCargando.setVisibility(View.VISIBLE);

        listaCategorias = new ArrayList<>();
        listaPrincipales = new ArrayList<>();

        Log.e("Principal", "ñmñmelñee");

        obtieneCategorias();

        return vista;
    }

    private void obtieneCategorias(){

        Log.e("Principal", "ñmñmelñee");

        // A new queue is created on every call and stopped once it has answered.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        CustomRequest customRequest = new CustomRequest(
                Request.Method.GET,
                Helper.obtenerDato(getActivity(), "URL") + "obtieneCategorias",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        queue.stop();
                        Log.e("Principal", response.toString());
                        try {
                            // A missing key throws JSONException, which is only logged, so the
                            // loading view stays on screen.
                            categorias = response.getJSONArray("Categorias");
                            principales = response.getJSONArray("Principales");
                            JSONArray configuracionArray = response.getJSONArray("Configuracion");
                            // Only the first settings object is read; any further entries are
                            // ignored.
                            JSONObject configuracion = configuracionArray.getJSONObject(0);
                            Helper.guardaDato(getActivity(), "ordenminima", configuracion.getString("ordenminima"));
                            Helper.guardaDato(getActivity(), "costoenvio", configuracion.getString("costoenvio"));
                            Helper.guardaDato(getActivity(), "whatsapp", configuracion.getString("whatsapp"));
                            Helper.guardaDato(getActivity(), "latitud", configuracion.getString("latitud"));
                            Helper.guardaDato(getActivity(), "longitud", configuracion.getString("longitud"));

                            configuraAdaptador(categorias, principales);
                        }catch(JSONException e){
                            Log.e("Error", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        // A failed request is only logged, with no retry, and the loading view
                        // stays visible.
                        Log.e("Error", error.toString());
                    }
                }
        );
        queue.add(customRequest);

    }

    /**
     * Turns each category and featured object into a model, prefixing the stored base address to
     * every image path. Fields are read with getString, so a missing key ends the conversion at
     * that item, and items already converted stay in the lists.
     */
    private void configuraAdaptador(JSONArray array, JSONArray principales){

        try {

            for(int i = 0; i<array.length(); i++){
                JSONObject jsonObject = array.getJSONObject(i);
                Categoria categoria = new Categoria();
                categoria.setNombre(jsonObject.getString("nombre"));
                categoria.setImagen(Helper.obtenerDato(getActivity(), "URL") + jsonObject.getString("imagen"));
                categoria.setImagen2(Helper.obtenerDato(getActivity(), "URL") + jsonObject.getString("imagen2"));
                categoria.setArticulos(jsonObject.getString("productos"));
                categoria.setHorario(jsonObject.getString("horario"));
                categoria.setHora_apertura(jsonObject.getString("hora_apertura"));
                categoria.setHora_cierre(jsonObject.getString("hora_cierre"));

                categoria.setHora_apertura_lunes(jsonObject.getString("hora_apertura_lunes"));
                categoria.setHora_cierre_lunes(jsonObject.getString("hora_cierre_lunes"));
                categoria.setHora_apertura_martes(jsonObject.getString("hora_apertura_martes"));
                categoria.setHora_cierre_martes(jsonObject.getString("hora_cierre_martes"));
                categoria.setHora_apertura_miercoles(jsonObject.getString("hora_apertura_miercoles"));
                categoria.setHora_cierre_miercoles(jsonObject.getString("hora_cierre_miercoles"));
                categoria.setHora_apertura_jueves(jsonObject.getString("hora_apertura_jueves"));
                categoria.setHora_cierre_jueves(jsonObject.getString("hora_cierre_jueves"));
                categoria.setHora_apertura_viernes(jsonObject.getString("hora_apertura_viernes"));
                categoria.setHora_cierre_viernes(jsonObject.getString("hora_cierre_viernes"));
                categoria.setHora_apertura_sabado(jsonObject.getString("hora_apertura_sabado"));
                categoria.setHora_cierre_sabado(jsonObject.getString("hora_cierre_sabado"));
                categoria.setHora_apertura_domingo(jsonObject.getString("hora_apertura_domingo"));
                categoria.setHora_cierre_domingo(jsonObject.getString("hora_cierre_domingo"));

                categoria.setActivo(true);

                listaCategorias.add(categoria);
            }

            for (int j = 0; j < principales.length(); j++) {
                JSONObject principalesObject = principales.getJSONObject(j);
                com.weldeto.beer.Modelos.Principal principal = new com.weldeto.beer.Modelos.Principal();
                principal.setNombre(principalesObject.getString("nombre"));
                principal.setTipo(principalesObject.getString("tipo_id"));
                principal.setId(principalesObject.getString("id"));
                // Type 1 marks an item that leads to a product, whose JSON object is kept whole;
                // any other type carries a URL. A non-numeric tipo_id throws
                // NumberFormatException, which is not a JSONException and so is not caught below.
                if(Integer.valueOf(principal.getTipo()) == 1){
                    principal.setProducto(principalesObject.getJSONObject("producto"));
                }else{
                    principal.setUrl(principalesObject.getString("url"));
                }
                principal.setImagen(Helper.obtenerDato(getActivity(), "URL") + principalesObject.getString("imagen"));
                listaPrincipales.add(principal);
            }

            //Recyclerview
            if(listaCategorias.size()>0){
                adaptadorPrincipal = new AdaptadorPrincipal(getActivity(), listaCategorias);
                vistaPrincipal.setAdapter(adaptadorPrincipal);

                NUM_PAGES = listaPrincipales.size();
                if(NUM_PAGES > 0){
                    // Instantiate a PagerAdapter.
                    mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
                    pagerPrincipales.setAdapter(mPagerAdapter);
                    // Once the timer has ticked, onResume starts the timers, so only the first is
                    // started here.
                    if(!hasStarted){
                        pageSwitcher(5);
                    }

                    pagerPrincipales.setVisibility(View.VISIBLE);
                }
                vistaPrincipal.setVisibility(View.VISIBLE);
                mensaje.setVisibility(View.VISIBLE);
                vistaCargando.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            Log.e("Error", e.toString());
        }
    }

    private Timer timer;
    /**
     * Runs RemindTask at once and then every seconds * 1000 ms, e.g. 5 gives 5000 ms. The field
     * keeps only the latest timer, which is the one onPause and onDestroy cancel.
     */
    public void pageSwitcher(int seconds) {
        timer = new Timer();
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000);
    }

    class RemindTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the timer's own thread, so the pager is moved from a Runnable
            // posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    hasStarted = true;
                    // Item 0 is already on screen, so the first tick only moves the counter to 1
                    // without changing the page.
                    if(page == 0){
                        page += 1;
                    }else{
                        // Page is reset once it reaches NUM_PAGES, so with 3 pages the ticks go 1,
                        // 2, 0, 1, 2 and so on.
                        if(page >= NUM_PAGES){
                            page = 0;
                        }
                        pagerPrincipales.setCurrentItem(page++, true);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        // The host activity must be Inicio, or these casts throw ClassCastException.
        super.onResume();
        ((Inicio) getActivity()).muestraMenu();
        ((Inicio) getActivity()).ocultaHelp();
        // A timer cancelled by onPause can't run again, so the rotation goes on with a new one.
        if(hasStarted) {
            pageSwitcher(5);
        }
    }

    @Override
    public void onDestroy() {
        // A timer exists only once hasStarted is true, so the cancel is guarded by it.
        if(hasStarted) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // A cancelled Timer cannot be restarted; onResume starts a new one.
        if(hasStarted) {
            timer.cancel();
        }
        super.onPause();
    }

    /**
     * Builds one PrincipalesFragment per featured item, indexed like listaPrincipales.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Once the rotation has begun, each page the pager builds moves the shared counter to
            // its position, so the timer continues from there; while page is 0 it is left alone so
            // the first tick still takes effect.
            if(page > 0) { page = position; }
            return PrincipalesFragment.create(position, listaPrincipales.get(position));
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

}
