/*
 * Holds, in public fields, a rendered barcode image together with its human-readable text, the
 * font family and size for that text, and the barcode's width and height.
 */
package es.altenor.customReports.view.components;

import org.eclipse.swt.graphics.Image;

public class DibujoBarcode {
	
	public Image image_barcode;
	public String strFamiliaFuente;
	public int iTamanioFuente;
	public String strCodigoLegible;
	public float fAnchoBarcode;
	public float fAltoBarcode;
	
	public DibujoBarcode(Image imagen, String codigoLegible, String familia, int tamanioFuente, float anchoBarcode, float altoBarcode){
		image_barcode = imagen;
		strFamiliaFuente = familia;
		iTamanioFuente = tamanioFuente;
		strCodigoLegible = codigoLegible;
		fAnchoBarcode = anchoBarcode;
		fAltoBarcode = altoBarcode;
	}
}
