/*
 * Shows one card per category and checks, from that category's opening and closing times for
 * today, whether it is open right now. The result is stored with setActivo, and a closed category
 * gets a message with its opening time. Tapping a card opens a Producto fragment for that category
 * through the Inicio activity, but only if the last bind marked the category active. The list and
 * context are static, so constructing another adapter replaces them for all holders. Times are
 * compared as HH:mm:ss text by checktimings, and obtieneTiempo supplies the current time.
 */
package com.weldeto.beer.Adaptadores;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeto.beer.Fragments.Producto;
import com.weldeto.beer.Helpers.ImageLoadedCallback;
import com.weldeto.beer.Inicio;
import com.weldeto.beer.Modelos.Categoria;
import com.weldeto.beer.R;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AdaptadorPrincipal extends RecyclerView.Adapter<AdaptadorPrincipal.PrincipalViewHolder> {

    static List<Categoria> listacategorias;
    static Context context;
    private int lastPosition = -1;


    public static class PrincipalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;
        private ProgressBar cargando;
        /**
         * Field initializers run right after super(itemView) returns, so itemView is already set
         * when this lookup happens.
         */
        private LinearLayout container=(LinearLayout) itemView.findViewById(R.id.item);
        private LinearLayout categoria;
        private TextView msg_cerrado;

        public PrincipalViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            cargando=(ProgressBar)itemView.findViewById(R.id.cargando);
            this.categoria=(LinearLayout)itemView.findViewById(R.id.categoria);
            msg_cerrado=(TextView) itemView.findViewById(R.id.msg_cerrado);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The active flag read here was stored by the last onBindViewHolder for this category,
            // so it reflects the time of that bind and not the moment of the tap.
            Categoria cate = listacategorias.get(getAdapterPosition());

            if(cate.getActivo()){
                Bundle dato = new Bundle();
                dato.putSerializable("categoria", cate);
                Producto producto = new Producto();
                // The category is passed as a Serializable under the key categoria. The context
                // must be an Inicio or the cast throws.
                producto.setArguments(dato);
                ((Inicio)(context)).remplazarContenido(producto);

            }

        }
    }


    public AdaptadorPrincipal(FragmentActivity context, List<Categoria> categorias) {
        this.listacategorias = categorias;
        this.context = context;
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return listacategorias.size();
    }

    @Override
    public PrincipalViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vista_principal, viewGroup, false);
        return new PrincipalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PrincipalViewHolder categoriaViewHolder, int position) {
        final Categoria categoria = listacategorias.get(position);

        // Indexed by DAY_OF_WEEK minus one, because Calendar counts Sunday as 1: Sunday gives
        // Domingo and Saturday, which is 7, gives Sábado.
        String[] days = {"Domingo", "Lunes", "Martes", "Miércoles", "Jueves", "Viernes","Sábado"};

        setAnimation(categoriaViewHolder.container,position);

        // The picture stays hidden behind the progress bar until Picasso reports success. This
        // also clears a recycled holder that was still showing an older image.
        categoriaViewHolder.image.setVisibility(View.GONE);
        categoriaViewHolder.cargando.setVisibility(View.VISIBLE);

        String hora_apertura_actual="";
        String hora_cierre_actual="";

        /*Obteniendo el día de la semana*/
        Calendar mycal = Calendar.getInstance();
        int dayOfWeek = mycal.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so one of the seven cases always picks
        // today's pair of times.
        switch (dayOfWeek){
            case 1:
                hora_apertura_actual=categoria.getHora_apertura_domingo();
                hora_cierre_actual=categoria.getHora_cierre_domingo();
                break;
            case 2:
                hora_apertura_actual=categoria.getHora_apertura_lunes();
                hora_cierre_actual=categoria.getHora_cierre_lunes();
                break;
            case 3:
                hora_apertura_actual=categoria.getHora_apertura_martes();
                hora_cierre_actual=categoria.getHora_cierre_martes();
                break;
            case 4:
                hora_apertura_actual=categoria.getHora_apertura_miercoles();
                hora_cierre_actual=categoria.getHora_cierre_miercoles();
                break;
            case 5:
                hora_apertura_actual=categoria.getHora_apertura_jueves();
                hora_cierre_actual=categoria.getHora_cierre_jueves();
                break;
            case 6:
                hora_apertura_actual=categoria.getHora_apertura_viernes();
                hora_cierre_actual=categoria.getHora_cierre_viernes();
                break;
            case 7:
                hora_apertura_actual=categoria.getHora_apertura_sabado();
                hora_cierre_actual=categoria.getHora_cierre_sabado();
                break;
        }

        // Same-day schedule needs both bounds; an overnight schedule needs either
        boolean cat_activa=false;
        // Example with 10:00:00 to 22:00:00: opening is earlier, so at 23:00:00 the check now <
        // 22:00:00 fails and the category is closed. Example with 20:00:00 to 02:00:00: the first
        // test is false, and at 23:10:05 the check opening < now passes, so the category is open.
        // Equal bounds, or a bound that fails to parse, make checktimings return false, so they
        // also take the second branch.
        if(checktimings(hora_apertura_actual,hora_cierre_actual)){
            if(checktimings(obtieneTiempo(),hora_cierre_actual) && checktimings(hora_apertura_actual,obtieneTiempo())){ cat_activa=true; }
        }else{
            if(checktimings(obtieneTiempo(),hora_cierre_actual) || checktimings(hora_apertura_actual,obtieneTiempo())){ cat_activa=true; }
        }

        if(cat_activa){
            categoriaViewHolder.msg_cerrado.setVisibility(View.GONE);
            categoria.setActivo(true);
        }else{

            // KK gives the hour as 0 to 11, so an opening time of 20:00:00 shows as 08:00 with the
            // locale's PM marker. The day named in the message is always today's, taken with the
            // same DAY_OF_WEEK index used for the days array.
            DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            DateFormat dateFormatNew = new SimpleDateFormat("KK:mm a");
            Date dateobj = null;
            categoria.setActivo(false);

            try {

                dateobj = dateFormat.parse(hora_apertura_actual);
                categoriaViewHolder.msg_cerrado.setText("Categoría cerrada, abre a las "+dateFormatNew.format(dateobj)+" el día "+days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1]);
                categoriaViewHolder.msg_cerrado.setVisibility(View.VISIBLE);

            } catch (ParseException e) {
                // If parsing fails, only the activity flag has changed; the message text and its
                // visibility stay as the holder last had them.
                e.printStackTrace();
            }

        }

        Picasso.with(context).load(categoria.getImagen()).into(categoriaViewHolder.image, new ImageLoadedCallback(categoriaViewHolder.cargando) {
            @Override
            public void onSuccess() {
                if (categoriaViewHolder.cargando != null) {
                    categoriaViewHolder.cargando.setVisibility(View.GONE);
                    categoriaViewHolder.image.setVisibility(View.VISIBLE);

                }
            }
        });
    }


    /**
     * Applies only the either-bound rule: the category is open when now is before closing or after
     * opening, whatever order the two bounds are in. For 10:00:00 to 22:00:00 at 23:00:00 this
     * gives open. It then sets the flag and the closed message the same way onBindViewHolder does.
     */
    private void comparaHorario(String hora_apertura, String hora_cierre, PrincipalViewHolder categoriaViewHolder, Categoria categoria) {

        String[] days = {"Domingo", "Lunes", "Martes", "Miércoles", "Jueves", "Viernes","Sábado"};

        boolean cat_activa=false;
        if(checktimings(obtieneTiempo(),hora_cierre) || checktimings(hora_apertura,obtieneTiempo())){ cat_activa=true; }

        if(cat_activa){
            categoriaViewHolder.msg_cerrado.setVisibility(View.GONE);
            categoria.setActivo(true);
        }else{

            DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            DateFormat dateFormatNew = new SimpleDateFormat("KK:mm a");
            Date dateobj = null;
            categoria.setActivo(false);

            try {

                dateobj = dateFormat.parse(hora_apertura);
                categoriaViewHolder.msg_cerrado.setText("Categoría cerrada, abre a las "+dateFormatNew.format(dateobj)+" el día "+days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1]);
                categoriaViewHolder.msg_cerrado.setVisibility(View.VISIBLE);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Returns true only when both texts parse and time1 is strictly earlier than time2. Equal
     * times, or a ParseException, give false. Both values parse onto the same day, so only the
     * time of day is compared: 09:00:00 before 17:30:00 gives true.
     */
    private boolean checktimings(String time1, String time2){

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");

        Date resultado_hora_apertura = null;
        Date resultado_hora_fin = null;
        boolean aux = false;

        try {

            resultado_hora_apertura = simpleDateFormat.parse(time1);
            resultado_hora_fin = simpleDateFormat.parse(time2);

            aux = resultado_hora_apertura.before(resultado_hora_fin);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return aux;
    }

    /**
     * Builds the 0 to 23 hour, the minute and the second without zero padding, so 9:05:07 becomes
     * 9:5:7. HH:mm:ss still parses this text, because SimpleDateFormat does not need two digits
     * for numeric fields that have separators between them.
     */
    private String obtieneTiempo(){

        Calendar cal = Calendar.getInstance();
        String target;
        int  segundos  = cal.get(Calendar.SECOND);
        int minutos  = cal.get(Calendar.MINUTE);
        int hora  = cal.get(Calendar.HOUR_OF_DAY);
        target=hora+":"+minutos+":"+segundos;

        return target;
    }
}
