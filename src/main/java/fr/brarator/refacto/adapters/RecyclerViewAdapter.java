/*
 * Fills list rows from an array of label strings. onCreateViewHolder inflates the row layout and
 * sets the card background and a first arrow tint from Constants.customColor. onBindViewHolder
 * then puts the label in the title, picks an icon by matching the label against resource strings
 * and then against fixed French labels, and tints the title, icon and arrow. The colours are read
 * on every call, so a change in Constants.customColor reaches rows bound after it, while a card
 * keeps the background it got when its holder was created.
 */
package fr.brarator.refacto.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.brarator.refacto.R;
import fr.brarator.refacto.utils.Constants;

/**
 * Row count and contents come straight from the array passed in, and each entry must be non-null,
 * since binding calls equalsIgnoreCase and switches on it.
 */
public class RecyclerViewAdapter
        extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {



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
        public CardView cardView;

        /**
         * Le constructeur de notre ViewHolder
         * @param v
         */
        public ViewHolder(View v){
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            img = (ImageView) v.findViewById(R.id.img);
            rightIcon  = (ImageView) v.findViewById(R.id.rightArrow);
            // findViewById returns null if item_recyclerview has no view with this id, and
            // onCreateViewHolder would then throw on setBackgroundColor.
            cardView = (CardView) v.findViewById(R.id.card_view);
        }
    }



    ////////
    // Data
    ////////
    private String[] mDataset;



    ////////////
    // Contexte
    ////////////
    private Context mContext;

    /////////////////
    // Constructeurs
    /////////////////

    //Le constructeur a en paramètre notre array List
    public RecyclerViewAdapter(String[] myDataset, Context aContext) {
        // The array is kept by reference, not copied, so edits made through it or through
        // getmDataset change what later binds show.
        mDataset = myDataset;
        mContext = aContext;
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
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder
(ViewGroup parent, int viewType) {
        // Création d'une nouvelle vue
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recyclerview, parent, false);
        ViewHolder vh = new ViewHolder(v);

        //TODO : mettre en couleur spécifique
        int arrowColor = Constants.customColor.folderColorText;
        int cardColor = Constants.customColor.dossierItemBgColor;

        // Only one of card and arrow turns white. With dossierItemBgColor 0 the card is white and
        // the arrow keeps folderColorText; with a non-zero colour the card takes that colour and
        // the arrow is white.
        if(cardColor == 0){ cardColor = Color.WHITE; } else { arrowColor = Color.WHITE; }

        // This arrow tint lasts only until the first bind, which sets the arrow filter again from
        // the same zero test.
        vh.rightIcon.setColorFilter(arrowColor, PorterDuff.Mode.SRC_IN);

        // The background is set once per holder here rather than at bind, so a recycled row keeps
        // the colour read when it was created.
        vh.cardView.setBackgroundColor(cardColor);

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
        holder.title.setText(mDataset[position]);

        // Labels are matched case-insensitively against localized resource strings, so the icon
        // follows the device language. A label that matches none leaves img with whatever image
        // the holder already shows, from the layout or from an earlier bind.
        if(mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_my_rent_title))) {
            holder.img.setImageResource(R.drawable.portefeuille);
        }
        else if(mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_my_contracts_title))) {
            holder.img.setImageResource(R.drawable.contrat);
        }
        else if(mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_my_occupant))) {
            holder.img.setImageResource(R.drawable.occupants);
        }
        else if(mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_my_insurance_activity_title))) {
            holder.img.setImageResource(R.drawable.insurance);
        }
        else if(mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_my_information_activity_title))) {
            holder.img.setImageResource(R.drawable.information);
        }
        else  if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_housing))) {
            holder.img.setImageResource(R.drawable.maison);
        }
        else if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_parking))) {
            holder.img.setImageResource(R.drawable.parking);
        }
        else if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_billing))) {
            holder.img.setImageResource(R.drawable.boite_lettres);
        }
        else if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_contact_details))) {
            holder.img.setImageResource(R.drawable.tele);
        }
        else if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_information))) {
            holder.img.setImageResource(R.drawable.information);
        }
        else if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_profession))) {
            holder.img.setImageResource(R.drawable.job);
        }
        else if (mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_settings))) {
            holder.img.setImageResource(R.drawable.params);
        }


        int folderColor = Constants.customColor.folderColorText;
        int itemBgColor = Constants.customColor.dossierItemBgColor;
        int itemTextColor = Constants.customColor.dossierItemTextColor;

        //-------------a vérifier pour le changement SRC_IN -> SRC_ATOP
        //TODO au choix SRC_IN SRC_ATOP SRC_OUT SRC_OVER
        holder.title.setTextColor(itemBgColor==0 ? folderColor : itemTextColor);
        // This is the same zero test as in onCreateViewHolder: with dossierItemBgColor 0 the
        // title, icon and arrow all take folderColorText, otherwise all three take
        // dossierItemTextColor. SRC_IN keeps only the icon's alpha and paints it in that one
        // colour.
        holder.img.setColorFilter(itemBgColor==0 ? folderColor : itemTextColor, PorterDuff.Mode.SRC_IN);
        holder.rightIcon.setColorFilter(itemBgColor==0 ? folderColor : itemTextColor, PorterDuff.Mode.SRC_IN);



        // The switch compares exact, case-sensitive text and runs after the resource match, so
        // when a label matches both, the image set here is the one shown.
        switch (mDataset[position]) {
            //Mon patrimoine
            case "":
                holder.img.setImageResource(R.drawable.portefeuille);
                break;
            case "Mes Contrats":
                holder.img.setImageResource(R.drawable.contrat);
                break;
            case "Mes Occupants":
                holder.img.setImageResource(R.drawable.occupants);
                break;
            case "Mon Assurance":
                holder.img.setImageResource(R.drawable.insurance);
                break;
            case "Mes Informations":
                holder.img.setImageResource(R.drawable.information);
                break;
            //Housing
            case "Logement":
                holder.img.setImageResource(R.drawable.maison);
                break;
            case "Stationnement":
                holder.img.setImageResource(R.drawable.parking);
                break;
            //Personal Information
            case "Adresse de facturation":
                holder.img.setImageResource(R.drawable.boite_lettres);
                break;
            case "Coordonn\u00e9es":
                holder.img.setImageResource(R.drawable.tele);
                break;
            case "Informations":
                holder.img.setImageResource(R.drawable.information);
                break;
            case "Profession":
                holder.img.setImageResource(R.drawable.job);
                break;
            //Parameters
            case "Param\u00e8tres":
                holder.img.setImageResource(R.drawable.params);
                break;

            default:
                break;
        }

    }

    /**
     * Retourne la taille du dataset (appelée par le layout manager).
     * @return
     */
    @Override
    public int getItemCount() {
        // A null array passed to the constructor throws a NullPointerException here.
        return mDataset.length;
    }



    ////////
    // Getters
    ////////

    /**
     * getter du set de donnees.
     * @return
     */
    public String[] getmDataset(){
        return mDataset;
    }
}
