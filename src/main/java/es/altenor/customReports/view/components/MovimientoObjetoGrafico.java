/*
 * Provides the on-screen geometry and mouse handling for one report block being moved or resized,
 * and writes the results back to its CamposAImprimir in centimetres. Four handle points (north,
 * east, south, west) are derived from the stored pixel position and size. pintarPuntosCoordenadas
 * draws them. estaEnObjetoRedimension turns a mouse point into a zone code, which
 * cambiarCursorSegunCoordenadas uses for the cursor shape. realizarRedimension uses the same code,
 * taken at the press point, to pick a resize or a move. The stored pixel geometry is fixed at
 * construction and is not refreshed by a resize, so a new instance is needed to reflect the
 * field's changed size.
 */
package es.altenor.customReports.view.components;

import es.altenor.customReports.controller.FuncionesImpresion;
import es.altenor.customReports.model.CamposAImprimir;
import es.altenor.customReports.view.interfaces.InterfaceVentanasGraficas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;

public class MovimientoObjetoGrafico {
	/**
	 * Side in pixels of each square handle mark, centred on its handle point.
	 */
	private final static int I_DIM_MARCA_COORDENADAS = 6;
	/** Position X of the block. */
    private int iPosX = 0;
    /** Position Y of the block. */
	private int iPosY = 0;
	/** Block's width. */
	private int iAncho = 0;
	/**  Block's height. */
	private int iAlto = 0;
	/** Indica si se puede cambiar el ancho del bloque. */
	private boolean bAumentableAncho = true;
	/** Indica si se puede cambiar el alto del bloque.*/
    private boolean bAumentableAlto = true;
    /**  Height increase per line of text of the block. For resizing area. */
	int iAumentoAltoPorTexto = 0;
	/** Reference to the selected block. */
	private CamposAImprimir campoSeleccionado = null;
	/** Point of the visible scroll of the glass. Serves to calculate the position of the objects from the origin of view, not from the initial point. */
	private Point point_scroll;
	
	/**
	 * Receives backUpDatosImpresion after every realizarRedimension call; the protected
	 * constructor leaves it unset.
	 */
	private InterfaceVentanasGraficas ventanaPadre;
	
	/**
	 * Stores the block's pixel geometry and scroll offset; the public constructors chain here and
	 * add the parent window and, optionally, the resize permissions.
	 */
	protected MovimientoObjetoGrafico (
			int iX, int iY, int iAncho, int iAlto, int iAumentoAlto, CamposAImprimir campo, Point point_scroll){
		iPosX = 				iX;
		iPosY = 				iY;
		this.iAncho = 			iAncho;
		this.iAlto = 			iAlto;
		iAumentoAltoPorTexto =	iAumentoAlto;
		campoSeleccionado = 	campo;
		this.point_scroll = point_scroll;
	}
	
	public MovimientoObjetoGrafico (
			InterfaceVentanasGraficas ventanaPadre, int iX, int iY, int iAncho, int iAlto, int iAumentoAlto, CamposAImprimir campo, Point point_scroll){
		this(iX, iY, iAncho, iAlto, iAumentoAlto, campo, point_scroll);
		this.ventanaPadre = ventanaPadre;
	}
	
	/**
	 * Passing false for a direction hides its handles, keeps its cursor unchanged and blocks both
	 * resizing and moving along that axis.
	 */
	public MovimientoObjetoGrafico (InterfaceVentanasGraficas ventanaPadre, int iX, int iY, int iAncho, int iAlto, int iAumentoAlto,
			CamposAImprimir campo, boolean bAumentableAncho, boolean bAumentableAlto, Point point_scroll){
		this(iX, iY, iAncho, iAlto, iAumentoAlto, campo, point_scroll);
		this.bAumentableAncho = bAumentableAncho;
		this.bAumentableAlto = bAumentableAlto;
		this.ventanaPadre = ventanaPadre;
	}
	
	public Point getPuntoSeleccionNorte(){
		// Barcodes and images, and a null field, get a 3-pixel margin around their handles; any
		// other field has handles on its exact edges.
		int iBorde = 3;		
		if (campoSeleccionado != null && !campoSeleccionado.esBarcode() && !campoSeleccionado.esImagen()) {
			iBorde = 0;
		}

	    int iX = iPosX + (iAncho/2);
		return new Point(iX, iPosY-iBorde);
	}

	public Point getPuntoSeleccionSur(){
		int iBorde = 3;		
		if (campoSeleccionado != null && !campoSeleccionado.esBarcode() && !campoSeleccionado.esImagen()) {
			iBorde = 0;
		}

	    int iX = iPosX + (iAncho/2);
		// Includes the per-text extra height, so the south handle sits below the text lines, not
		// just below iAlto.
		return new Point(iX, iPosY+iBorde+iAlto+iAumentoAltoPorTexto);
	}
	
	public Point getPuntoSeleccionEste(){
		int iBorde = 3;
		if (campoSeleccionado != null && !campoSeleccionado.esBarcode() && !campoSeleccionado.esImagen()) {
			iBorde = 0;
		}
		
		int iX = iPosX+iAncho+iBorde;
		// Vertical centre also counts the text extra height, unlike getPuntoMedioObjeto.
		int iY = iPosY + ( (iAlto + iAumentoAltoPorTexto)/2);
		return new Point(iX, iY);
	}
	
	public Point getPuntoSeleccionOeste(){
		int iBorde = 3;		
		if (campoSeleccionado != null && !campoSeleccionado.esBarcode() && !campoSeleccionado.esImagen()) {
			iBorde = 0;
		}

	     int iX = iPosX-iBorde;
        int iY = iPosY + ( (iAlto + iAumentoAltoPorTexto)/2);
		return new Point(iX, iY);
	}
	
	/**
	 * Centre of the bare block: ignores margin, text extra height and scroll.
	 */
	public Point getPuntoMedioObjeto () {
		return new Point (iPosX + iAncho / 2, iPosY + iAlto / 2);
	}
	
	/**
	 * Paints the resizing points for the selected block.
	 * @param gc
	 * @param display
	 */
	public void pintarPuntosCoordenadas (GC gc, Display display){
		// Dibuja un cuadro rojo en los puntos norte, sur, este y oeste del bloque.
		gc.setBackground(display.getSystemColor(SWT.COLOR_RED));
		Point point = null;
		// Norte y sur
		if (bAumentableAlto){
			point = this.getPuntoSeleccionNorte();
			// Handle points are not shifted by point_scroll here, while hit testing adds the
			// scroll offset.
			gc.fillRectangle( point.x - I_DIM_MARCA_COORDENADAS/2, point.y - I_DIM_MARCA_COORDENADAS/2, I_DIM_MARCA_COORDENADAS, I_DIM_MARCA_COORDENADAS);
			point = this.getPuntoSeleccionSur();
			gc.fillRectangle( point.x - I_DIM_MARCA_COORDENADAS/2, point.y - I_DIM_MARCA_COORDENADAS/2, I_DIM_MARCA_COORDENADAS, I_DIM_MARCA_COORDENADAS);
		}
		// Este y oeste
		if (bAumentableAncho){
			point = this.getPuntoSeleccionEste();
			gc.fillRectangle( point.x -  I_DIM_MARCA_COORDENADAS/2, point.y -  I_DIM_MARCA_COORDENADAS/2, I_DIM_MARCA_COORDENADAS, I_DIM_MARCA_COORDENADAS);
			point = this.getPuntoSeleccionOeste();
			gc.fillRectangle( point.x -  I_DIM_MARCA_COORDENADAS/2, point.y -  I_DIM_MARCA_COORDENADAS/2, I_DIM_MARCA_COORDENADAS, I_DIM_MARCA_COORDENADAS);
		}
	}
	
	
	/***** REDIMENSION *****************************************************/
	
	/**
	 * Translates the position and coordinates of the selected block to a rectangle.
	 * @return
	 */
	private Rectangle obtenerAreaObjeto (){
		int iBorde = 3;		
		if (campoSeleccionado != null && !campoSeleccionado.esBarcode() && !campoSeleccionado.esImagen()) {
			iBorde = 0;
		}

		// Hit area in mouse coordinates: block plus margin on each side plus text extra height,
		// shifted by the scroll point. Example: pos (10,20), size 100x40, extra 12, margin 3,
		// scroll (0,0) gives (7,17,106,58).
		int iX = iPosX - iBorde + point_scroll.x;
		int iY = iPosY - iBorde + point_scroll.y;
		int iAnchoArea = iAncho + 2*iBorde;
		int iAltoArea = iAlto + 2*iBorde + iAumentoAltoPorTexto;
		return new Rectangle (iX, iY, iAnchoArea, iAltoArea);
	}
	
	private void cambiarCursor (Canvas canvas, int iEstadoCursor){	
		// Codes match estaEnObjetoRedimension; for a handle whose axis is locked, and for unknown
		// codes, the current cursor is left as it is.
		switch (iEstadoCursor){
		case 0: canvas.setCursor(canvas.getDisplay().getSystemCursor(SWT.CURSOR_ARROW));				// Arrow
				break;
		case 1: //Norte
		case 3: //Sur
			if (this.bAumentableAlto) canvas.setCursor(canvas.getDisplay().getSystemCursor(SWT.CURSOR_SIZENS));	// N-S
				break;
		case 2: //Este
		case 4: //Oeste
			if (this.bAumentableAncho) canvas.setCursor(canvas.getDisplay().getSystemCursor(SWT.CURSOR_SIZEWE));	// E-W
				break;
		case 5: //Area
			canvas.setCursor(canvas.getDisplay().getSystemCursor(SWT.CURSOR_SIZEALL));						// All directions
				break;
		}
	}
	
	public boolean estaDentro (Point punto, Rectangle rectangulo){
		// Both edges are inclusive, so a rectangle of width w accepts w+1 x values.
		if (punto.x >= rectangulo.x && punto.x <= rectangulo.x+rectangulo.width &&
			punto.y >= rectangulo.y && punto.y <= rectangulo.y+rectangulo.height)
			return true;
		else return false;
	}
	
	/**
	 * Handle zone size: long side is half the first argument, short side starts equal. If that
	 * exceeds 2 cm in pixels, the sides become 2 cm by 1 cm. The short side is then cut to a
	 * quarter of the second argument when its half is larger. Example: (106,58) gives 53 and 53;
	 * 26 > 14, so the result is (53,14) when 53 px is under the 2 cm limit.
	 */
	public Point getDimMaximaAreaRedimension(int iAncho, int iAlto){
		int iAnchoMaximo = iAncho/2;
		int iAltoMaximo = iAnchoMaximo;

		if (iAnchoMaximo > FuncionesImpresion.convertirCentimetrosAPixels(2f)){
			iAnchoMaximo = FuncionesImpresion.convertirCentimetrosAPixels(2f);
			iAltoMaximo = FuncionesImpresion.convertirCentimetrosAPixels(1f);
		}
		if (iAltoMaximo /2 > iAlto/4) iAltoMaximo = iAlto/4; 
		return new Point (iAnchoMaximo, iAltoMaximo);
	}
	
	/**
	 * Detecta si se está dentro de alguna de las áreas que sirven para manipular
	 * las coordenadas de un bloque. Devuelve el código que da el estado:
	 * 1 norte, 2 este, 3 sur, 4 oeste, 5 dentro del bloque.
	 * Devuelve un 0 si no está en ninguna área.
	 * @param cursor
	 * @return
	 */
	private int estaEnObjetoRedimension (Point cursor, int iBorde){
		Rectangle recArea = null;
		Rectangle recCoordenada = null;
		Point pointDimAreaMaxima = null;
		// Zones are tested in order north, east, south, west, then the whole area; the first match
		// wins, so handle zones overlapping the block take precedence over moving it.
		recArea = obtenerAreaObjeto();

		
		// Area Norte
		pointDimAreaMaxima = getDimMaximaAreaRedimension(recArea.width, recArea.height);		
		recCoordenada = new Rectangle (
				recArea.x + recArea.width/2  - pointDimAreaMaxima.x/2,
				recArea.y - pointDimAreaMaxima.y/2,
				pointDimAreaMaxima.x,	pointDimAreaMaxima.y);
		if (estaDentro(cursor, recCoordenada)) return 1;
		
		// Area Este
		pointDimAreaMaxima = getDimMaximaAreaRedimension(recArea.height, recArea.width);
		recCoordenada = new Rectangle (
				recArea.x + recArea.width - pointDimAreaMaxima.y/2,
				recArea.y + recArea.height/2  - pointDimAreaMaxima.x/2,
				pointDimAreaMaxima.y, pointDimAreaMaxima.x);
		if (estaDentro(cursor, recCoordenada)) return 2;
		
		// Area Sur
		pointDimAreaMaxima = getDimMaximaAreaRedimension(recArea.width, recArea.height);
		recCoordenada = new Rectangle (
				recArea.x + recArea.width/2  - pointDimAreaMaxima.x/2,
				recArea.y + recArea.height - pointDimAreaMaxima.y/2,
				pointDimAreaMaxima.x, pointDimAreaMaxima.y);
		if (estaDentro(cursor, recCoordenada)) return 3;
		
		// Area OEste
		pointDimAreaMaxima = getDimMaximaAreaRedimension(recArea.height, recArea.width);
		recCoordenada = new Rectangle (
				recArea.x - pointDimAreaMaxima.y/2,
				recArea.y + recArea.height/2  - pointDimAreaMaxima.x/2,
				pointDimAreaMaxima.y, pointDimAreaMaxima.x);
		if (estaDentro(cursor, recCoordenada)) return 4;
		
		// Area dentro del bloque
		recCoordenada = recArea;
		if (estaDentro (cursor, recCoordenada)) return 5;
		
		return 0;
	}
	
	public void cambiarCursorSegunCoordenadas (Canvas canvas, int x, int y){
		// Called on mouse move to preview what a press at (x,y) would do.
		cambiarCursor (canvas, estaEnObjetoRedimension (new Point (x, y), I_DIM_MARCA_COORDENADAS));
		
	}
	
	/**
	 * Press and release points must be in the same scrolled coordinates as the hit area. The zone
	 * is chosen from the press point only, and the field is then updated in centimetres and the
	 * canvas redrawn.
	 */
	public void realizarRedimension (Canvas canvas, int xDown, int yDown, int xUp, int yUp){
		int iPunto = this.estaEnObjetoRedimension(new Point (xDown, yDown), I_DIM_MARCA_COORDENADAS);
		int iBorde;
		int desplazamientoPPP = 0;
		int xDesplazadaPPP;
		int iYPuntoSur;
		int iYPuntoNorte;
		int iXPuntoOeste;
		int iXPuntoEste;
		int yDesplazadaPPP;
		float desplazamientoCM = 0;
		float xDesplazadaCM;
		float yDesplazadaCM;
		Point point = null;
		
		iBorde = 3;
		if (campoSeleccionado != null && !campoSeleccionado.esBarcode() && !campoSeleccionado.esImagen()) {
			iBorde = 0;
		}
		
		switch (iPunto){
		case 1: if (bAumentableAlto) {
			point = this.getPuntoSeleccionNorte();
			point.x += point_scroll.x;
			point.y += point_scroll.y;
			iYPuntoSur = this.getPuntoSeleccionSur().y+point_scroll.y;
			if (yUp > iYPuntoSur) {
				// Release below the south handle is clamped to it, so the top edge cannot be
				// dragged past the bottom handle.
				desplazamientoPPP = iYPuntoSur - point.y - iBorde;
			}
			else desplazamientoPPP = yUp - point.y - iBorde;
			desplazamientoCM = FuncionesImpresion.convertirPixelsACentimetros(desplazamientoPPP);
			campoSeleccionado.setPosicionY(campoSeleccionado.getPosicionY() + desplazamientoCM);
			campoSeleccionado.setAlto(campoSeleccionado.getAlto() - desplazamientoCM);
			canvas.redraw();
		}
				break;
		case 2: if (bAumentableAncho) {				
			point = this.getPuntoSeleccionEste();
			point.x += point_scroll.x;
			point.y += point_scroll.y;
			iXPuntoOeste = this.getPuntoSeleccionOeste().x+point_scroll.x;
			if (xUp < iXPuntoOeste) {
				// Release left of the west handle is clamped to it.
				desplazamientoPPP = iXPuntoOeste - point.x + iBorde;
			}
			else desplazamientoPPP = xUp - point.x + iBorde;
			desplazamientoCM = FuncionesImpresion.convertirPixelsACentimetros(desplazamientoPPP);
			campoSeleccionado.setAncho(campoSeleccionado.getAncho() + desplazamientoCM);
					canvas.redraw();			}
				break;
		case 3: if (bAumentableAlto) {	
			point = this.getPuntoSeleccionSur();
			point.x += point_scroll.x;
			point.y += point_scroll.y;
			iYPuntoNorte = this.getPuntoSeleccionNorte().y+point_scroll.y;
			if (yUp < iYPuntoNorte) {
				// Release above the north handle is clamped to it; only the height changes, so the
				// top edge stays fixed.
				desplazamientoPPP = iYPuntoNorte - point.y + iBorde;
			}
			else desplazamientoPPP = yUp - point.y + iBorde;
			desplazamientoCM = FuncionesImpresion.convertirPixelsACentimetros(desplazamientoPPP);
			campoSeleccionado.setAlto(campoSeleccionado.getAlto() + desplazamientoCM);
			canvas.redraw();
		}
		break;
		case 4: if (bAumentableAncho) {
			point = this.getPuntoSeleccionOeste();
			point.x += point_scroll.x;
			point.y += point_scroll.y;
			iXPuntoEste = this.getPuntoSeleccionEste().x+point_scroll.x;
			if (xUp > iXPuntoEste) {
				// Release right of the east handle is clamped to it. X grows and width shrinks by
				// the offset, keeping the right edge fixed.
				desplazamientoPPP = iXPuntoEste - point.x - iBorde;
			}
			else desplazamientoPPP = xUp - point.x - iBorde;
			desplazamientoCM = FuncionesImpresion.convertirPixelsACentimetros(desplazamientoPPP);
			campoSeleccionado.setPosicionX(campoSeleccionado.getPosicionX() + desplazamientoCM);
			campoSeleccionado.setAncho(campoSeleccionado.getAncho() - desplazamientoCM);
			canvas.redraw();
		}
			break;
		case 5: 
			// Plain drag offset between press and release; no clamping to the page is done here.
			xDesplazadaPPP = xUp - xDown;
			yDesplazadaPPP = yUp - yDown;
			xDesplazadaCM = FuncionesImpresion.convertirPixelsACentimetros(xDesplazadaPPP);
			yDesplazadaCM = FuncionesImpresion.convertirPixelsACentimetros(yDesplazadaPPP);
			// Comprueba si se puede modificar la posición x e y.
			if (bAumentableAncho) campoSeleccionado.setPosicionX(campoSeleccionado.getPosicionX() + xDesplazadaCM);
			if (bAumentableAlto) campoSeleccionado.setPosicionY(campoSeleccionado.getPosicionY() + yDesplazadaCM);
			canvas.redraw();
			break;
		}
		// Runs after the switch for every zone code, including 0 and locked directions.
		this.ventanaPadre.backUpDatosImpresion();
	}
	
	public CamposAImprimir getCampoSeleccionado(){
		return campoSeleccionado;
	}
}
