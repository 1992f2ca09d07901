package net.welbevio.ratp.tourisme.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qozix.tileview.graphics.BitmapProvider;
import com.qozix.tileview.tiles.Tile;

import java.io.InputStream;
import java.util.Locale;

/**
 * Fournit les images des tuiles de la carte a partir des assets.
 */
public class CustomBitmapProvider implements BitmapProvider {
	
	/**
	 * One decoding configuration is shared by every tile. ARGB_8888 uses four bytes per pixel.
	 */
	private static final BitmapFactory.Options OPTIONS = new BitmapFactory.Options();
	
	static
	{
		OPTIONS.inPreferredConfig = Bitmap.Config.ARGB_8888;
	}
	
	/**
	 * Tile data is a format pattern that receives the column, then the row. For example,
	 * "tiles/%d_%d.png" with column 3 and row 5 gives "tiles/3_5.png".
	 */
	@Override
	public Bitmap getBitmap(Tile tile, Context context) {
		
		// Si la donnée de l'objet est une chaine de caractere suppose contenir
		// une information representant le chemin vers le dossier de contenant les images
		if (tile.getData() instanceof String) {
			// On formate en fonction des colonnes et les rangees
			String asset = String.format(Locale.US, (String) tile.getData(),tile.getColumn(), tile.getRow());

			// Manipulation de la gestions des bitmaps
			AssetManager assets = context.getAssets();
			InputStream inputStream = null;
			Bitmap bitmap = null;
			try {
				inputStream = assets.open(asset);
				if (inputStream != null) {
					try {
						bitmap = BitmapFactory.decodeStream(inputStream, null,OPTIONS);
					} catch (OutOfMemoryError e) {
						// the tile is skipped when memory runs out
					}
				}
			} catch (Exception e) {
				// missing asset: no tile
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						// nothing more to do with this stream
					}
				}
			}
			// Null when the asset is missing, cannot be decoded, or memory runs out; the tile is
			// then left empty.
			return bitmap;
		} else {
			// Tiles whose data is not a String never get an image.
			return null;
		}
	}
}
