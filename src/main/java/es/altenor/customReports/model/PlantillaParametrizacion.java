/*
 * Holds the page setup for a report template: paper format, orientation, file path, sheet size and
 * four margins in centimetres, plus a field print mode. The constructor stores the path, then
 * fills all other settings with A4 portrait defaults. Until a setter stores null, every getter
 * returns a value. The two effective-size methods subtract the margins from the sheet size and
 * need all of those values to be set.
 */
package es.altenor.customReports.model;

import es.altenor.customReports.controller.FuncionesImpresion;

import java.awt.Dimension;

public class PlantillaParametrizacion {
	private String strFormato = null;
	private String strOrientacion = null;
	private String strRutaFichero = null;

	private Float fAnchoPaginaCM = null;
	private Float fAltoPaginaCM = null;
	private Float fMargen_izquierdo_pagCM = null;
	private Float fMargen_derecha_pagCM = null;
	private Float fMargen_inferior_pagCM = null;
	private Float fMargen_superior_pagCM = null;
	private String strFormatoImpresionCampos = null;

	/**
	 * Defaults are applied after the path is stored and never overwrite it; callers change any
	 * setting afterwards through the setters.
	 */
	public PlantillaParametrizacion(String rutaFichero) {
		setRutaFichero(rutaFichero);
		valoresPlantillaDefecto();

	}

	public String getFormato() {
		return strFormato;
	}

	public String getOrientacion() {
		return strOrientacion;
	}

	public void setFormato(String formato) {
		strFormato = formato;
	}

	public void setOrientacion(String orientacion) {
		strOrientacion = orientacion;
	}

	public Float getAnchoPaginaCM() {
		return fAnchoPaginaCM;
	}

	public void setAnchoPaginaCM(Float anchoPagina) {
		fAnchoPaginaCM = anchoPagina;
	}

	public Float getAltoPaginaCM() {
		return fAltoPaginaCM;
	}

	public void setAltoPaginaCM(Float altoPagina) {
		fAltoPaginaCM = altoPagina;
	}

	public Float getMargen_izquierdo_pag_CM() {
		return fMargen_izquierdo_pagCM;
	}

	public void setMargen_izquierdo_pag_CM(Float margen_izquierdo_pag) {
		fMargen_izquierdo_pagCM = margen_izquierdo_pag;
	}

	public Float getMargen_derecha_pag_CM() {
		return fMargen_derecha_pagCM;
	}

	public void setMargen_derecha_pag_CM(Float margen_derecha_pag) {
		fMargen_derecha_pagCM = margen_derecha_pag;
	}

	public Float getMargen_inferior_pag_CM() {
		return fMargen_inferior_pagCM;
	}

	public void setMargen_inferior_pag_CM(Float margen_inferior_pag) {
		fMargen_inferior_pagCM = margen_inferior_pag;
	}

	public Float getMargen_superior_pag_CM() {
		return fMargen_superior_pagCM;
	}

	public void setMargen_superior_pag_CM(Float margen_superior_pag) {
		fMargen_superior_pagCM = margen_superior_pag;
	}

	public String getRutaFichero() {
		return strRutaFichero;
	}

	public void setRutaFichero(String strRuta) {
		strRutaFichero = strRuta;
	}

	/**
	 * Printable width is the sheet width less the right and left margins. Unboxing throws
	 * NullPointerException if any of these was set to null. With the default margins the result is
	 * the sheet width less 2 cm.
	 */
	public float anchoEfectivoPagina_CM() {
		return getAnchoPaginaCM() - getMargen_derecha_pag_CM() - getMargen_izquierdo_pag_CM();
	}

	/**
	 * Printable height is the sheet height less the bottom and top margins. With the default
	 * margins (1.5 + 1.5) the result is the sheet height less 3 cm.
	 */
	public float altoEfectivoPagina_CM() {
		return getAltoPaginaCM() - getMargen_inferior_pag_CM() - getMargen_superior_pag_CM();
	}

	private void valoresPlantillaDefecto() {
		// The sheet size is read in millimetres and divided by 10 below to give the centimetre
		// fields. With false the sheet comes landscape, so its height is the portrait width.
		Dimension dim = FuncionesImpresion.getDimensionesHoja("A4",false);
		float anchoHojaMM = dim.height;
		float altoHojaMM = dim.width;
		// Valores por defecto
		strFormato = "A4";
		strOrientacion = "Vertical";
		fAnchoPaginaCM = anchoHojaMM / 10.0F;
		fAltoPaginaCM = altoHojaMM / 10.0F;
		strFormatoImpresionCampos = "Imprimir el texto completo";

		// Side margins default to 1 cm and top and bottom to 1.5 cm; these values feed the
		// effective size methods.
		fMargen_izquierdo_pagCM = 1F;
		fMargen_derecha_pagCM = 1F;
		fMargen_inferior_pagCM = 1.5F;
		fMargen_superior_pagCM = 1.5F;

	}

	public String getFormatoImpresionCampos() {
		return strFormatoImpresionCampos;
	}

	public void setFormatoImpresionCampos(String formatoImpresionCampos) {
		this.strFormatoImpresionCampos = formatoImpresionCampos;
	}

}
