/*
 * Stores one cell of a label sheet grid, in pixels relative to the sheet, with its 1-based number,
 * and tests whether a mouse point falls inside it.
 */
package es.altenor.customReports.view.components;

class EtiquetaGrafica {
	int x,y,ancho,alto,numero;
	
	public EtiquetaGrafica(int x, int y, int ancho, int alto, int numero){
		this.x = x;
		this.y = y;
		this.ancho = ancho;
		this.alto = alto;
		this.numero = numero;
	}
	
	/**
	 * Mouse points are in canvas coordinates, so the cell is shifted by the sheet's display
	 * margin; strict comparisons mean a click exactly on a border line misses.
	 */
	public boolean perteneceSeleccion(int x, int y){
		return perteneceX(x) && perteneceY(y);
	}
	
	private boolean perteneceX(int puntoX){
		if (puntoX > (this.x + HojaEtiquetas.MARGEN_VISUALIZACION) && puntoX < ((this.x + HojaEtiquetas.MARGEN_VISUALIZACION) + this.ancho))
			return true;
		else
			return false;
	}
	
	private boolean perteneceY(int puntoY){
		if (puntoY > (this.y + HojaEtiquetas.MARGEN_VISUALIZACION) && puntoY < ((this.y + HojaEtiquetas.MARGEN_VISUALIZACION) + this.alto))
			return true;
		else
			return false;
	}
}
