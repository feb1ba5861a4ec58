/*
 * Builds its screen in code with no layout file: a ListView of shop names whose tap stores the
 * chosen shop and then closes the picker.
 */
package com.weldeto.beer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.weldeto.beer.Helpers.Helper;

/**
 * Lists the shops held in settings (R.array.tiendas, with their servers' base URLs in
 * R.array.tiendas_url); the pick is stored as "URL" and "seleccion_nuevo", then Eleccion opens.
 */
public class ElegirBeer extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final String[] tiendas = getResources().getStringArray(R.array.tiendas);
        // Paired with tiendas by index, so both arrays need the same length and order; a tap on a
        // name with no matching URL throws ArrayIndexOutOfBoundsException.
        final String[] urls = getResources().getStringArray(R.array.tiendas_url);

        ListView lista = new ListView(this);
        lista.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, tiendas));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Helper.guardaDato(ElegirBeer.this, "URL", urls[position]);
                // Once seleccion_nuevo holds a name, Intro goes straight to Eleccion on later
                // launches.
                Helper.guardaDato(ElegirBeer.this, "seleccion_nuevo", tiendas[position]);
                startActivity(new Intent(ElegirBeer.this, Eleccion.class));
                // Ends the picker so that Back from Eleccion leaves instead of coming back here.
                finish();
            }
        });
        setContentView(lista);
    }
}
