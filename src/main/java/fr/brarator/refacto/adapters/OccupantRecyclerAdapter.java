package fr.brarator.refacto.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.brarator.refacto.R;
import fr.brarator.refacto.models.OccupantSignataires;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.PicassoCircleTransform;

import java.util.ArrayList;

/**
 * Cette classe adapter permet de faire la liaison entre un ficchier de données (un pojo au format
 * json par exemple) et les éléments d'une RecyclerVIew.
 */
public class OccupantRecyclerAdapter
        extends RecyclerView.Adapter<OccupantRecyclerAdapter.ViewHolder> {



    ///////////
    // Modèle
    ///////////

    /**
     * ViewHolder est une classe permettant de réduire les manipulations des vues au minimum.
     */
    public class ViewHolder
            extends RecyclerView.ViewHolder{

        //Déclaration des variables
        public TextView title;
        public ImageView img;
        public ImageView rightIcon;


        /**
         * Le constructeur de notre ViewHolder
         * @param v
         */
        public ViewHolder(View v){
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            img = (ImageView) v.findViewById(R.id.img);
            rightIcon  = (ImageView) v.findViewById(R.id.rightArrow);
        }
    }



    ////////
    // Data
    ////////
    private ArrayList<OccupantSignataires> mDataset;



    ////////////
    // Contexte
    ////////////
    private final Context mContext;

    /////////////////
    // Constructeurs
    /////////////////

    //Le constructeur a en paramètre notre array List
    public OccupantRecyclerAdapter(Context ctx, ArrayList<OccupantSignataires> myDataset) {
        // The list is kept by reference, not copied, so changes made by the caller or through
        // getmDataset() show up here once the adapter is notified.
        mDataset = myDataset;
        mContext= ctx;
    }




    ////////////////////////
    // Fonctions overriden
    ////////////////////////


    /**
     * Création de nouvelles vues (appelée par le layout manager).
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public OccupantRecyclerAdapter.ViewHolder onCreateViewHolder
    (ViewGroup parent, int viewType) {
        // Création d'une nouvelle vue
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recyclerview, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    /**
     * Remplacer le contenu d'une vue (appelée par le layout manager).
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Récupération de l'élément à la position courante
        holder.title.setText(mDataset.get(position).getNOM()+" "+ mDataset.get(position).getPRENOM());
        // dossierAllBgColor takes priority. A value of 0 means it is unset, so folderColorText is
        // used in its place. Title and arrow share this one colour; the avatar photo keeps its own.
        int color = Constants.customColor.dossierAllBgColor;
        if(color == 0){
            color= Constants.customColor.folderColorText;
        }
        holder.title.setTextColor(color);


        // The avatar path from the model is appended to COMPANY_URL with no separator, so it must
        // already carry any slash it needs. The image is cropped to a circle before it is shown.
        Picasso.with(mContext).load(Constants.COMPANY_URL+mDataset.get(position).getAVATAR()).transform(new PicassoCircleTransform()).into(holder.img);


        holder.rightIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);



    }

    /**
     * Retourne la taille du dataset (appelée par le layout manager).
     * @return
     */
    @Override
    public int getItemCount() {
        // mDataset must not be null, or this call throws.
        return mDataset.size();
    }



    ////////
    // Getters
    ////////

    /**
     * getter du set de donnees.
     * @return
     */
    public ArrayList<OccupantSignataires> getmDataset(){
        return mDataset;
    }
}
