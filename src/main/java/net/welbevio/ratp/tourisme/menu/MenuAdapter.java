/*
 * Builds the rows of the app's navigation menu and draws them in a list. The constructor resolves
 * colours and then calls preinitList, which builds the fixed items once. initList clears the
 * adapter and refills it with those fixed items, up to three partner items and an optional news
 * item. getView chooses one of two fillers from the item type: news rows show an event-count
 * badge, and every other row gets its layered background recoloured by position. That colouring
 * depends on firstMenuPart.length and secondMenuPartNbElement, so both must match the current
 * contents, and initList sets the second of them.
 */
package net.welbevio.ratp.tourisme.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.partner.Partner;
import net.welbevio.ratp.tourisme.util.AppUtils;
import net.welbevio.ratp.tourisme.util.ArrayUtil;

/**
 * Adapter listant les element du menu.
 */
public class MenuAdapter extends ArrayAdapter<MenuItemModel> {

    /**
     * Colours are resolved once from resources. The marine pair is used for the first part and the
     * aqua pair for every later row, and each "Clicked" value is the pressed-state variant of its
     * colour.
     */
    private final int mBlueMarine,
            mAquaBlue,
            mBlueMarineClicked,
            mAquaBlueClicked,
            mWhite;

    /**
     * Built once by preinitList and reused by every initList call. The length of firstMenuPart (5)
     * is also the position where row colouring switches from marine to aqua.
     */
    private MenuItemModel[] firstMenuPart;
    private MenuItemModel[] secondMenuFirstPart;
    private MenuItemModel[] secondMenuSecondPart;
    /**
     * Number of rows after the partners: 3 + 2 + 1 when news exists, so 5 or 6. Together with
     * getCount() it locates the boundary between the partners and the help block.
     */
    private int secondMenuPartNbElement;

    public MenuAdapter(Context context) {
        super(context, R.layout.item_menu);
        Resources res = context.getResources();
        mBlueMarine = res.getColor(R.color.marineBlue);
        mAquaBlue = res.getColor(R.color.menuaquablue);
        mBlueMarineClicked = res.getColor(R.color.bg_menu_bluemarine_pressed);
        mAquaBlueClicked = res.getColor(R.color.bg_menu_aquablue_pressed);
        mWhite = res.getColor(R.color.white);
        secondMenuPartNbElement = 0;
        // Must run before initList, which reads the three fixed arrays and would dereference null
        // without them.
        preinitList(context);
        initList();
    }

    /**
     * Titles and icons are resolved with the constructor's context and kept in the items. initList
     * only rebuilds the partner and news entries.
     */
    private void preinitList(Context context) {


        // New Tour
        MenuItemModel itinary = new MenuItemModel(context.getString(R.string.home_bottom_bar_home_itinerary), ContextCompat.getDrawable(context, R.drawable.picto_accueil), MenuItemModel.TYPE_HEADER);
        // Tickets
        MenuItemModel ticket = new MenuItemModel(context.getString(R.string.home_bottom_bar_tickets), ContextCompat.getDrawable(context, R.drawable.picto_tickets), MenuItemModel.TYPE_TICKET);
        // POI
        MenuItemModel poi = new MenuItemModel(context.getString(R.string.home_bottom_bar_pois), ContextCompat.getDrawable(context, R.drawable.picto_poi), MenuItemModel.TYPE_DISCOVER);
        // Plan
        MenuItemModel plan = new MenuItemModel(context.getString(R.string.menu_maps), ContextCompat.getDrawable(context, R.drawable.picto_plans), MenuItemModel.TYPE_PLAN);
        // Trottoirs Nuit
        MenuItemModel night = new MenuItemModel(context.getString(R.string.menu_night), ContextCompat.getDrawable(context, R.drawable.ic_menu_night), MenuItemModel.TYPE_NIGHT);
        // FIlling First Menu Part
        firstMenuPart = new MenuItemModel[]{itinary, ticket, poi, plan, night};

        // Aide aux voyageurs
        MenuItemModel help = new MenuItemModel(context.getString(R.string.menu_help), ContextCompat.getDrawable(context, R.drawable.aide_aux_voyageurs), MenuItemModel.TYPE_HELP);
        // Help us: the survey
        MenuItemModel helpUs = new MenuItemModel(context.getString(R.string.help_us_title), ContextCompat.getDrawable(context, R.drawable.picto_noter_l_appli), MenuItemModel.TYPE_HELP_US);
        // Informations
        MenuItemModel info = new MenuItemModel(context.getString(R.string.menu_info), ContextCompat.getDrawable(context, R.drawable.picto_informations), MenuItemModel.TUTO_INFORMATION);
        // Filling Second First Part
        secondMenuFirstPart = new MenuItemModel[]{help, helpUs, info};

        //  Note de l'application
        MenuItemModel rate = new MenuItemModel(context.getString(R.string.information_menu_rate), ContextCompat.getDrawable(context, R.drawable.picto_noter_l_appli), MenuItemModel.TYPE_RATE);
        // Tuto
        MenuItemModel tuto = new MenuItemModel(context.getString(R.string.menu_tuto), ContextCompat.getDrawable(context, R.drawable.picto_tutoriel), MenuItemModel.TYPE_TUTO);
        // Filling Second Menu Second Part
        secondMenuSecondPart = new MenuItemModel[]{rate, tuto};
    }


    /**
     * This rebuilds the whole list, so calling it again picks up changed partners or events. The
     * display order is the first part (5), up to 3 partners, help, help us and info, the optional news
     * item, then rate and tuto.
     */
    public void initList() {
        Context context = getContext();
        // Clearing first means repeated calls replace the rows instead of appending duplicates.
        super.clear();
        // Chargement de la liste des partenaires.
        List<Partner> partners = ((MainApplication) getContext().getApplicationContext()).getRemoteDataManager().getPartnersPOI(context);
        // Partners are capped at three. For example, 5 partners give viewSize 3, while 2 partners
        // give an array of 2 and the loop ends with the list.
        int partnersSize = partners.size();
        int viewSize = partnersSize;
        if (viewSize > 3){
            viewSize = 3;
        }
        MenuItemModel[] partnersArray = new MenuItemModel[viewSize];
        int index = 0;
        for (Partner partner : partners) {
            // Each partner row is a MenuItemPartnerModel, so its type is TYPE_PARTNER and it
            // carries the Partner for later lookup.
            MenuItemModel item = new MenuItemModel.MenuItemPartnerModel(partner.getName(), AppUtils.getWellSizedDrawable(context, partner.getLogo(), R.drawable.picto_accueil));
            ((MenuItemModel.MenuItemPartnerModel) item).setPartner(partner);
            partnersArray[index++] = item;
            // Stops once three items are stored, so a longer partner list cannot overflow
            // partnersArray. With no partners the loop never runs and the array stays empty.
            if (index == 3) {
                break;
            }
        }
        // Troisieme parti du menu
        MenuItemModel[] newsMenu = null;
        // Si il y a des actualites d'availbles
        if (DatabaseManager.getInstance(context).getCurrentEvents(Locale.getDefault()).size() > 0) {
            // actualites
            MenuItemModel newsItem = new MenuItemModel(context.getString(R.string.menu_news), ContextCompat.getDrawable(context, R.drawable.picto_actus), MenuItemModel.TYPE_NEWS);
            // Only the presence of current events matters here. The number shown on the badge is
            // read again each time the news row is bound.
            newsMenu = new MenuItemModel[]{newsItem};
        }

        // Input First Menu Part is already done.

        // Input Second Menu Part
        secondMenuPartNbElement = secondMenuFirstPart.length + secondMenuSecondPart.length + (newsMenu == null? 0 : 1);
        // Input Items in current Adapter
        MenuItemModel[] data = new MenuItemModel[firstMenuPart.length + viewSize + secondMenuPartNbElement];

        // The two branches differ only in placing the news array between the help block and
        // rate/tuto.
        if (newsMenu==null) {
            ArrayUtil.integrate(data, new MenuItemModel[][]{firstMenuPart, partnersArray,
                    secondMenuFirstPart, secondMenuSecondPart});
        } else {
            ArrayUtil.integrate(data, new MenuItemModel[][]{firstMenuPart, partnersArray,
                    secondMenuFirstPart, newsMenu, secondMenuSecondPart});
        }
        // ArrayAdapter.addAll appends the rows and, with its default notify-on-change setting,
        // refreshes attached list views.
        super.addAll(data);
    }


    /**
     * Returns the first position in the list whose item has the given type.
     *
     * @param TYPE_OF_VIEW the type of item whose position you want to know
     * @return the first list position of an item of the given type, or 0 if there is none
     */
    public int getItemTypeViewPosition(@MenuItemModel.MenuItemType int TYPE_OF_VIEW) {
        // Linear scan over the current rows. Because 0 is both the fallback and the position of
        // the first item, callers cannot tell a missing type from a match at position 0.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (getItem(i).mType == TYPE_OF_VIEW) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemModel item = getItem(position);
        // The returned type indexes _differentViews directly, so it must stay below
        // getViewTypeCount().
        int type = getItemViewType(position); // differents types différencient les news (pastille) des autres (pas de pastille)
        ViewFiller viewFiller = _differentViews[type];
        ViewHolder viewHolder;
        // A new row is inflated from the filler's layout without attaching it to the parent, and
        // its holder is kept in the tag. ListView recycles rows only within the same view type, so
        // a recycled tag holds the holder class its filler expects.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(viewFiller.getViewLayoutId(), parent, false);
            viewHolder = viewFiller.getViewHolder(convertView);
            if (viewHolder != null)
                convertView.setTag(viewHolder);
        } else {
            Object tag = convertView.getTag();
            if (tag != null) {
                viewHolder = (ViewHolder) tag;
            } else {
                viewHolder = null;
            }
        }
        // When the item is null, the row is returned without being bound.
        if (item != null) { // le cas get(position) == null ne se produit pas logiquement
            viewFiller.fillView(position, item, viewHolder, convertView);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        MenuItemModel item = getItem(position);
        // The news item is the only one mapped to type 1, which uses the badge layout.
        if (item != null && item.mType == MenuItemModel.TYPE_NEWS) {
            return 1;
        } else {
            return 0;
        }

    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the 0/1 range returned by getItemViewType.
        return _differentViews.length;
    }

    /**
     * The array index is the view type: 0 is the standard row and 1 is the news row.
     */
    private final ViewFiller[] _differentViews = new ViewFiller[]{

            // La vue standard d'un item
            new ViewFiller() {

                @Override
                public int getViewLayoutId() {
                    return R.layout.item_menu;
                }

                @Override
                public ViewHolder getViewHolder(View v) {
                    GeneralHolder vh = new GeneralHolder();
                    vh.icon = (ImageView) v.findViewById(android.R.id.icon);
                    vh.txt = (TextView) v.findViewById(android.R.id.text1);
                    return vh;
                }

                @Override
                public void fillView(int position, MenuItemModel item, ViewHolder h, View v) {
                    GeneralHolder vh = (GeneralHolder) h;
                    vh.txt.setText(item.mTitle);
                    vh.icon.setImageDrawable(item.mIcon);

                    // mutate() gives this row its own drawable state, so recolouring it does not
                    // change other rows built from the same background resource.
                    Drawable itemBackground = v.getBackground().mutate();
                    // On API 21 and later the background is expected to be a RippleDrawable. Its
                    // ripple takes the pressed colour, marine for positions 0 to 4 and aqua after
                    // that, and its layer 0 holds the border layers to recolour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                            && itemBackground instanceof RippleDrawable) {
                        RippleDrawable rd = (RippleDrawable) itemBackground;
                        int pressedColor = position < firstMenuPart.length ? mBlueMarineClicked : mAquaBlueClicked;
                        rd.setColor(ColorStateList.valueOf(pressedColor));
                        LayerDrawable firstChild = (LayerDrawable) rd.getDrawable(0);
                        // First Defaults
                        adaptDrawable(firstChild, position, item, mBlueMarine, mAquaBlue);
                    } else {
                        // On older releases, state drawables 0 and 1 are both treated as
                        // LayerDrawables: the first gets the normal colours and the second the
                        // pressed colours.
                        StateListDrawable sld = (StateListDrawable) itemBackground;
                        try {
                            // getStateDrawable n'est pas public, d'ou l'acces par reflexion
                            Method getStateDrawableMethod = StateListDrawable.class.getMethod("getStateDrawable", int.class);
                            // First state
                            Drawable drawableOne = (Drawable) getStateDrawableMethod.invoke(sld, 0);
                            LayerDrawable childOneLD = (LayerDrawable) drawableOne;
                            // Second state
                            Drawable drawableTwo = (Drawable) getStateDrawableMethod.invoke(sld, 1);
                            LayerDrawable childTwoLD = (LayerDrawable) drawableTwo;

                            adaptDrawable(childOneLD, position, item, mBlueMarine, mAquaBlue);
                            adaptDrawable(childTwoLD, position, item, mBlueMarineClicked, mAquaBlueClicked);
                        } catch (Exception e) {
                            // Any reflection or cast failure lands here and is only logged,
                            // leaving the row with its background colours unchanged.
                            Log.e("URGENT", "La methode pour changer les drawable a la volée ne fonctionne plus.");
                        }
                    }

                }

                // Expects four layers: 0 bottom, 1 top, 2 a nested LayerDrawable with four
                // GradientDrawables, and 3 left. c1 colours first-part rows and c2 later rows,
                // while mWhite marks the edges that differ.
                void adaptDrawable(LayerDrawable ld, int position, MenuItemModel item, int c1, int c2) {
                    LayerDrawable topLD = (LayerDrawable) ld.getDrawable(2);
                    GradientDrawable leftSide = (GradientDrawable) ld.getDrawable(3),
                            topSide = (GradientDrawable) ld.getDrawable(1),
                            bottomSide = (GradientDrawable) ld.getDrawable(0),
                            topSideBis = (GradientDrawable) topLD.getDrawable(1),
                            topSideBisBis = (GradientDrawable) topLD.getDrawable(2),
                            bottomSideBis = (GradientDrawable) topLD.getDrawable(0),
                            leftSideBis = (GradientDrawable) topLD.getDrawable(3);
                    // Row 0 takes c1 on every layer. Rows 1 to 4 differ from it only by a white
                    // left layer.
                    if (position == 0) {
                        // premier item
                        leftSide.setColor(c1);
                        topSideBis.setColor(c1);
                        topSideBisBis.setColor(c1);
                        bottomSideBis.setColor(c1);
                        leftSideBis.setColor(c1);
                        topSide.setColor(c1);
                        bottomSide.setColor(c1);
                    } else if (position < firstMenuPart.length) {
                        // items premiere partie, inutile de style l'element 0 on a les col prem qui sont good
                        leftSide.setColor(mWhite);
                        topSideBis.setColor(c1);
                        topSideBisBis.setColor(c1);
                        bottomSideBis.setColor(c1);
                        leftSideBis.setColor(c1);
                        topSide.setColor(c1);
                        bottomSide.setColor(c1);
                    } else {
                        // autre parties
                        if (position == firstMenuPart.length && item.mType == MenuItemModel.TYPE_PARTNER) {
                            // Premier item des secondes part SI c'est un partenaire
                            topSide.setColor(mWhite);
                            topSideBis.setColor(mWhite);
                        } else {
                            topSide.setColor(c2);
                            topSideBis.setColor(c2);
                        }
                        int count = getCount();
                        // count - secondMenuPartNbElement - 1 is the last partner. For example,
                        // with 13 rows and 6 after the partners, that is position 6. With no
                        // partners it is position 4, which belongs to the first part, so this
                        // branch is never reached for it.
                        if (position == (count - secondMenuPartNbElement - 1)) {
                            // Avant dernier items des secondes parts
                            if (item.mType == MenuItemModel.TYPE_PARTNER) {
                                bottomSide.setColor(mWhite);
                                topSideBisBis.setColor(mWhite);
                            } else {
                                bottomSide.setColor(c2);
                                topSideBisBis.setColor(c2);
                            }
                        } else {
                            bottomSide.setColor(c2);
                            topSideBisBis.setColor(c2);
                        }
                        // count - secondMenuPartNbElement is the first row after the partners, for
                        // example 7 in the case above, or 5 when there are no partners. Only that
                        // row keeps c2 on its left layer.
                        if (position == (count - secondMenuPartNbElement)) {
                            // Dernier items des secondes parts
                            leftSide.setColor(c2);
                        } else {
                            leftSide.setColor(mWhite);
                        }
                        leftSideBis.setColor(c2);
                        bottomSideBis.setColor(c2);
                    }

                }

            }

            ,

            new ViewFiller() {
                @Override
                public int getViewLayoutId() {
                    return R.layout.item_menu_actu;
                }

                @Override
                public ViewHolder getViewHolder(View v) {
                    NewsHolder vh = new NewsHolder();
                    vh.icon = (ImageView) v.findViewById(android.R.id.icon);
                    vh.txt = (TextView) v.findViewById(android.R.id.text1);
                    vh.pastille = (TextView) v.findViewById(R.id.pastille);
                    return vh;
                }

                @Override
                public void fillView(int position, MenuItemModel item, ViewHolder h, View convertView) {
                    NewsHolder vh = (NewsHolder) h;
                    // Generation du nombre d'evenement
                    Integer size = DatabaseManager.getInstance(vh.pastille.getContext()).getCurrentEvents(Locale.getDefault()).size();

                    // Locale.FRANCE fixes how the digits are formatted, whatever the default
                    // locale.
                    vh.pastille.setText(String.format(Locale.FRANCE, "%d", size));
                    vh.txt.setText(item.mTitle);
                    vh.icon.setImageDrawable(item.mIcon);
                }
            }
    };

    /**
     * Describes one row style: the layout to inflate, how to build its holder from the inflated
     * view, and how to bind an item. getView copes with a null holder by storing no tag.
     */
    private interface ViewFiller {
        int getViewLayoutId();

        ViewHolder getViewHolder(View v);

        void fillView(int posItem, MenuItemModel item, ViewHolder viewHolder, View itemView);
    }

    /**
     * Empty marker type, so a view tag can hold either holder class.
     */
    private interface ViewHolder {
    }

    private class GeneralHolder implements ViewHolder {
        ImageView icon;
        TextView txt;
    }

    /**
     * Adds the badge view to the standard icon and title.
     */
    private class NewsHolder extends GeneralHolder {
        TextView pastille;
    }
}
