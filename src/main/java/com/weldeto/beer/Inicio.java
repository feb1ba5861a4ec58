/*
 * Swaps fragments inside R.id.contenido and exposes public methods to replace the content, show or
 * hide the menu and help buttons, and open a URL. The first content is picked once from the launch
 * intent's extras. Each drawer item then does one of three things: it replaces the content, starts
 * Preparalo on top, or hands control back to Eleccion with the item's id in the "menu" extra.
 */
package com.weldeto.beer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.weldeto.beer.Fragments.Carrito;
import com.weldeto.beer.Fragments.DetalleProducto;
import com.weldeto.beer.Fragments.Direcciones;
import com.weldeto.beer.Fragments.Notificacion;
import com.weldeto.beer.Fragments.Principal;
import com.weldeto.beer.Helpers.Helper;
import com.weldeto.beer.Modelos.Producto;

/**
 * Hosts the shop's fragments (menu, product, cart, login, orders) with the menu and help buttons
 * and the same drawer as Eleccion.
 */
public class Inicio extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Header buttons: menu opens the drawer and help opens a WhatsApp chat; either can be hidden
     * through the public methods below.
     */
    private ImageView menu, help;
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);

        menu = (ImageView) findViewById(R.id.menu);
        help = (ImageView) findViewById(R.id.help);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        NavigationView navView = (NavigationView) findViewById(R.id.nav_view);
        navView.setNavigationItemSelectedListener(this);
        // direcciones and cerrar are for a logged-in client only.
        boolean sesion = !TextUtils.isEmpty(Helper.obtenerDato(this, "Email"));
        Menu opciones = navView.getMenu();
        opciones.findItem(R.id.direcciones).setVisible(sesion);
        opciones.findItem(R.id.cerrar).setVisible(sesion);

        menu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The drawer slides in from the end edge, so closeDrawer below must use the same
                // Gravity.END.
                drawer.openDrawer(Gravity.END);
            }
        });

        help.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The phone number is the stored "whatsapp" value; when nothing is stored it is an
                // empty string and the link carries no number.
                abrirURL("http://api.whatsapp.com/send?phone="+Helper.obtenerDato(Inicio.this, "whatsapp")+"&text=Hola necesito ayuda!");
            }
        });

        // Only on a fresh start: after recreation the FragmentManager restores the shown fragment
        // itself, and replacing it again would drop that state.
        if (savedInstanceState == null)
        {
            // Not added to the back stack, so Back from the first content leaves the activity
            // instead of showing an empty container.
            getSupportFragmentManager().beginTransaction().replace(R.id.contenido, contenidoInicial()).commit();
        }
    }

    /**
     * The cart for the extra "Carrito"=1, the product of a "Producto" extra, a notification's page
     * for "tipo"=1, else the menu.
     */
    private Fragment contenidoInicial()
    {
        Intent intent = getIntent();
        // The checks run in this order, so an intent carrying both Carrito=1 and a Producto opens
        // the cart.
        if (intent.getIntExtra("Carrito", 0) == 1)
        {
            return new Carrito();
        }
        if (intent.hasExtra("Producto"))
        {
            return DetalleProducto.newInstance((Producto) intent.getParcelableExtra("Producto"));
        }
        if (intent.getIntExtra("tipo", 0) == 1)
        {
            // getStringExtra gives null for a missing url or urlimage, and that null is passed on
            // as it is.
            return new Notificacion().newInstance(intent.getStringExtra("url"), intent.getStringExtra("urlimage"));
        }
        return new Principal();
    }

    public void remplazarContenido(Fragment fragment)
    {
        // Each swap is pushed on the back stack, so Back returns to the previous content before
        // leaving.
        getSupportFragmentManager().beginTransaction().replace(R.id.contenido, fragment).addToBackStack(null).commit();
    }

    public void muestraMenu()
    {
        menu.setVisibility(View.VISIBLE);
    }

    public void ocultaMenu()
    {
        menu.setVisibility(View.GONE);
    }

    public void muestraHelp()
    {
        help.setVisibility(View.VISIBLE);
    }

    public void ocultaHelp()
    {
        help.setVisibility(View.GONE);
    }

    public void abrirURL(String url)
    {
        // Opens whichever app handles the URL; with no such app, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.carrito)
        {
            remplazarContenido(new Carrito());
        }
        else if (id == R.id.carta)
        {
            remplazarContenido(new Principal());
        }
        else if (id == R.id.direcciones)
        {
            remplazarContenido(new Direcciones());
        }
        else if (id == R.id.preparar)
        {
            // Preparalo starts as a separate activity on top, so the current content stays
            // underneath.
            startActivity(new Intent(Inicio.this, Preparalo.class));
        }
        else
        {
            // The home screen's own items (inicio, cerrar, cambiar, whatsapp, ubicacion) are run by
            // Eleccion, brought back to the top.
            Intent eleccion = new Intent(Inicio.this, Eleccion.class);
            // When Eleccion is already in the task, CLEAR_TOP closes the activities above it, this
            // one included, so Eleccion ends up on top.
            eleccion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            eleccion.putExtra("menu", id);
            startActivity(eleccion);
        }

        // Reached for every item, including those that start another activity, so the drawer is
        // shut on return; returning true marks the item as selected.
        drawer.closeDrawer(Gravity.END);
        return true;
    }
}
