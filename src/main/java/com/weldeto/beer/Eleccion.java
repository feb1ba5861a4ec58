/*
 * Serves as the home screen: it loops a bundled video, sends the user to Inicio or Preparalo, and
 * holds a drawer menu on the end side with chat help, a map location and logout. On every onResume
 * obtieneDestacados fetches the config and featured items, saves the config values through Helper,
 * and fills a ViewPager of Destacados fragments. A Timer then moves the pager every five seconds
 * by posting to the UI thread. The adapter, the timer task and the resume logic share
 * listaPrincipales, NUM_PAGES, page and hasStarted; onPause cancels the timer and onResume starts
 * a new one once the rotation has run.
 */
package com.weldeto.beer;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.weldeto.beer.Fragments.Destacados;
import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Modelos.Principal;
import com.weldeto.beer.Modelos.Producto;
import com.weldeto.beer.Volley.CustomRequest;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Eleccion extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    private ViewPager pagerPrincipales;

    //Animacion Imagenes
    private ArrayList<Principal> listaPrincipales;
    /**
     * Page count the adapter returns, set together with listaPrincipales when a non-empty response
     * arrives.
     */
    private int NUM_PAGES;
    private PagerAdapter mPagerAdapter;
    private Timer timer;
    /**
     * Set true by the first timer tick; from then on onResume, not the response handler, starts
     * the timer.
     */
    private boolean hasStarted = false;
    /**
     * Index the next timer tick shows; 0 means the first tick has not moved the pager yet.
     */
    private int page = 0;

    private ImageView menu, help;

    private VideoView mVideoView ;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eleccion);

        mVideoView = (VideoView) findViewById(R.id.myvideoview);

        ImageView carta = (ImageView)findViewById(R.id.carta);
        ImageView preparar = (ImageView)findViewById(R.id.preparar);

        pagerPrincipales = (ViewPager) findViewById(R.id.principales);
        menu = (ImageView) findViewById(R.id.menu);
        help = (ImageView) findViewById(R.id.help);

        carta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Eleccion.this, Inicio.class);
                startActivity(intent);
            }
        });

        preparar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Eleccion.this, Preparalo.class);
                startActivity(intent);
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // No toolbar is passed; the drawer is opened by the menu image instead.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        final NavigationView navView = (NavigationView) findViewById(R.id.nav_view);
        navView.setNavigationItemSelectedListener(this);
        Menu menu = navView.getMenu();
        // The direcciones item is hidden on every visit to this screen.
        menu.findItem(R.id.direcciones).setVisible(false);

        // The logout item is shown only when a non-empty Email is stored.
        if (TextUtils.isEmpty(Helper.obtenerDato(getApplicationContext(), "Email")))
        {
            menu.findItem(R.id.cerrar).setVisible(false);
        }

        // this.menu is the ImageView field; the plain menu above is the drawer's Menu, which
        // shadows it.
        this.menu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                drawer.openDrawer(Gravity.END);
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    String numero = Helper.obtenerDato(Eleccion.this, "whatsapp");
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    // The stored number is placed in the query as it is, with a fixed help text;
                    // any exception, such as no app for the link, is only printed.
                    sendIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone="+numero+"&text=Hola necesito ayuda!"));
                    startActivity(sendIntent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Inicio's drawer hands the home screen's own items over to this screen.
        if (getIntent().hasExtra("menu"))
        {
            // menu here is the drawer's Menu, so the extra's id must be one of this drawer's
            // items.
            onNavigationItemSelected(menu.findItem(getIntent().getIntExtra("menu", 0)));
        }
    }

    /**
     * Each branch handles one drawer item; whatever the item, the drawer is closed and true is
     * returned.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.inicio)
        {
            Intent inicio = new Intent(Eleccion.this, Eleccion.class);
            // CLEAR_TOP with NEW_TASK brings this screen back as the top of the stack instead of
            // piling a copy on it.
            inicio.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(inicio);
        }
        else if (id == R.id.carrito)
        {
            Intent inicio = new Intent(Eleccion.this, Inicio.class);
            inicio.putExtra("Carrito", 1);
            startActivity(inicio);
        }
        else if (id == R.id.carta)
        {
            Intent inicio = new Intent(Eleccion.this, Inicio.class);
            startActivity(inicio);
        }
        else if (id == R.id.cerrar)
        {
            muestraConfirmacion("Desea cerrar sesión?");
        }
        else if (id == R.id.cambiar)
        {
            // seleccion_nuevo is emptied before ElegirBeer opens, and this screen is finished so
            // Back does not return here.
            Helper.guardaDato(this, "seleccion_nuevo", "");
            Intent inicio = new Intent(Eleccion.this, ElegirBeer.class);
            startActivity(inicio);
            finish();
        }
        else if (id == R.id.preparar)
        {
            Intent inicio = new Intent(Eleccion.this, Preparalo.class);
            startActivity(inicio);
        }
        else if (id == R.id.whatsapp)
        {
            try
            {
                String numero = Helper.obtenerDato(this, "whatsapp");
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone="+numero+"&text=Hola necesito ayuda!"));
                startActivity(sendIntent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (id == R.id.ubicacion && !TextUtils.isEmpty(Helper.obtenerDato(this, "latitud")))
        {
            // Latitude and longitude come from the config saved by obtieneDestacados; before it
            // arrives there is no place to show.
            Double latitud = Double.valueOf(Helper.obtenerDato(this, "latitud"));
            Double longitud = Double.valueOf(Helper.obtenerDato(this, "longitud"));

            // Locale.ENGLISH keeps a point as decimal mark; latitude 19.5 and longitude -99.25
            // give "geo:19.500000,-99.250000?q=Beer24".
            String lugar = String.format(Locale.ENGLISH, "geo:%f,%f?q=Beer24", latitud, longitud);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(lugar));
            startActivity(i);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.END);
        return true;
    }

    /**
     * Cancelar only closes the dialog; Aceptar clears the saved preferences and restarts at
     * ElegirBeer with this screen finished.
     */
    private void muestraConfirmacion(String mensaje)
    {
        new AlertDialog.Builder(Eleccion.this, R.style.AppDialog)
                .setTitle(getString(R.string.app_name))
                .setMessage(mensaje)
                .setCancelable(false)
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Helper.eliminaPreferencias(Eleccion.this);
                        Intent intent = new Intent(Eleccion.this, ElegirBeer.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                })
                .create()
                .show();
    }

    private void obtieneDestacados()
    {
        // The items are gathered apart, so the pager reads its own list until the new one is set.
        ArrayList<Principal> nuevos = new ArrayList<>();
        // A new queue per call, stopped in both the success and the error listener.
        RequestQueue queue = Volley.newRequestQueue(Eleccion.this);

        // The endpoint name is appended straight to the stored URL, so that value must already end
        // with its separator.
        CustomRequest documetoRequest = new CustomRequest(Request.Method.GET, Helper.obtenerDato(Eleccion.this, "URL")+"obtieneDestacados", null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                queue.stop();
                try
                {
                    JSONArray configuracion = response.getJSONArray("Configuracion");

                    // Only the first Configuracion object is read, and its five values are saved
                    // before Destacados is parsed, so they stay saved even if a featured item
                    // later fails to parse.
                    JSONObject configuracion_datos = configuracion.getJSONObject(0);
                    Helper.guardaDato(Eleccion.this, "ordenminima", configuracion_datos.getString("ordenminima"));
                    Helper.guardaDato(Eleccion.this, "costoenvio", configuracion_datos.getString("costoenvio"));
                    Helper.guardaDato(Eleccion.this, "whatsapp", configuracion_datos.getString("whatsapp"));
                    Helper.guardaDato(Eleccion.this, "latitud", configuracion_datos.getString("latitud"));
                    Helper.guardaDato(Eleccion.this, "longitud", configuracion_datos.getString("longitud"));

                    JSONArray destacados = response.getJSONArray("Destacados");

                    for (int i=0; i<destacados.length(); i++)
                    {
                        JSONObject destacados_datos = destacados.getJSONObject(i);
                        Principal pr = new Principal();
                        pr.setNombre(destacados_datos.getString("nombre"));
                        pr.setTipo(destacados_datos.getString("tipo_id"));
                        pr.setId(destacados_datos.getString("id"));

                        // tipo_id must be integer text; type 1 carries a producto object, any
                        // other type a url string.
                        if (Integer.valueOf(pr.getTipo())==1)
                        {
                            pr.setProducto(destacados_datos.getJSONObject("producto"));
                        }
                        else
                        {
                            pr.setUrl(destacados_datos.getString("url"));
                        }

                        // The image field holds a path relative to the stored URL.
                        pr.setImagen(Helper.obtenerDato(Eleccion.this, "URL")+destacados_datos.getString("imagen"));

                        nuevos.add(pr);
                    }

                    // An empty list or a parse error leaves the old list, adapter and timer
                    // untouched, because nuevos is assigned only after the loop.
                    if (nuevos.size()>0)
                    {
                        listaPrincipales = nuevos;
                        NUM_PAGES = listaPrincipales.size();
                        // A new adapter replaces the old one on each successful response.
                        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
                        pagerPrincipales.setAdapter(mPagerAdapter);

                        // Once the timer has run, onResume starts it again after onPause.
                        if (!hasStarted)
                        {
                            pageSwitcher(5);
                        }
                    }
                }
                catch (JSONException e)
                {
                    Log.e("Error", e.toString());
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                queue.stop();
                Log.e("Error", error.toString());
            }
        });

        queue.add(documetoRequest);
    }

    /**
     * Opens Inicio with the product passed as the Producto extra.
     */
    public void muestraProducto(Producto p)
    {
        Intent intent = new Intent(Eleccion.this, Inicio.class);
        intent.putExtra("Producto", p);
        startActivity(intent);
    }

    /**
     * Opens the given URL with whatever app handles ACTION_VIEW.
     */
    public void abrirURL(String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Builds one Destacados fragment per entry of listaPrincipales, with the page count taken from
     * NUM_PAGES.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
    {
        public ScreenSlidePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Once the rotation is running, creating a fragment sets page to that position, so the
            // next tick shows the position the pager last built.
            if (page > 0)
            {
                page = position;
            }
            return Destacados.create(position, listaPrincipales.get(position));
        }

        @Override
        public int getCount()
        {
            return NUM_PAGES;
        }
    }

    public void pageSwitcher(int seconds)
    {
        timer = new Timer(); // At this line a new Thread will be created
        // The first run starts at once, then repeats every seconds times 1000 ms; 5 gives 5000 ms.
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000);
    }

    class RemindTask extends TimerTask
    {

        @Override
        public void run()
        {
            // The tick runs on the Timer's thread, so the pager change is posted to the UI thread.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    hasStarted = true;
                    // With 3 pages: tick one only moves page from 0 to 1; then items 1 and 2 are
                    // shown; at page 3 it wraps and shows item 0, leaving page at 1.
                    if (page == 0)
                    {
                        page++;
                    }
                    else
                    {
                        // After the last item the rotation goes back to the first.
                        if (page >= NUM_PAGES)
                        {
                            page = 0;
                        }
                        pagerPrincipales.setCurrentItem(page++, true);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The path is built from the package name and the raw video resource id.
        mVideoView.setVideoPath("android.resource://com.weldeto.beer/" + R.raw.video);

        // Restarting on completion makes the video loop.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mVideoView.start();
            }
        });

        mVideoView.start();

        // A timer cancelled by onPause can't run again, so the rotation goes on with a new one.
        if (hasStarted)
        {
            pageSwitcher(5);
        }

        // Featured items and config are requested again on every resume, with a new request queue
        // each time, stopped once it has answered.
        obtieneDestacados();
    }

    @Override
    public void onDestroy()
    {
        // Cancelling also covers a timer started after the last onPause.
        if (timer != null)
        {
            timer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // The timer is cancelled in both onPause and onDestroy so ticks stop while the screen is
        // not visible; onResume starts a new one.
        if (timer != null)
        {
            // Cancelling stops future ticks; a tick already posted may still run.
            timer.cancel();
        }

        super.onPause();
    }
}
