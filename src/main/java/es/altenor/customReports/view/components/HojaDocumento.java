/*
 * Paints a scaled preview of a page on a canvas: a grey frame, the sheet, its printable area
 * inside the margins, the body area, and a dotted red outline on the margins. Page measurements
 * are floats in one common unit and are turned into pixels on each paint by scaling against the
 * canvas size. Each setter therefore only stores a value and asks for a repaint. The canvas pixel
 * size is fixed at construction, and computeSize always reports it, whatever the hints.
 */
package es.altenor.customReports.view.components;

import es.altenor.customReports.controller.registers.RegistroColores;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * -Dibuja en pantalla el "folio" de papel.
 *
 */
public class HojaDocumento extends Canvas{
	
	/**
	 * Width in pixels of the grey frame drawn around the sheet on every side.
	 */
	protected static final int MARGEN_VISUALIZACION = 10;
	/**
	 * One-pixel nudge so the printable area and its outline sit just inside the sheet, and so the
	 * canvas has room for the body rectangle drawn one pixel wider and taller.
	 */
	private static final int AJUSTE = 1;
	
	private Display display;
	
	/**
	 * Size in pixels of the sheet drawing itself, without the frame.
	 */
	private int iAnchoCanvas;
	private int iAltoCanvas;
	/**
	 * Page measurements in page units; the body position is measured from the sheet's top-left
	 * corner, not from the margins.
	 */
	private float fAnchoHoja;
	private float fAltoHoja;
	private float fMargenIzq;
	private float fMargenDch;
	private float fMargenSup;
	private float fMargenInf;
	private float fAnchoCuerpo;
	private float fAltoCuerpo;
	private float fPosicionYCuerpo;
	private float fPosicionXCuerpo;
	
	/**
	 * Created by this canvas and released in dispose.
	 */
	private Color color_margen_control;
	
	public HojaDocumento(Composite padre, int iAnchoCanvas, int iAltoCanvas, float fAnchoHoja, float fAltoHoja, float fMargenIzq, float fMargenDch, float fMargenSup, float fMargenInf, float fAnchoCuerpo, float fAltoCuerpo, float fPosicionXCuerpo, float fPosicionYCuerpo){
		super(padre, SWT.SINGLE | SWT.BORDER);
		display = padre.getDisplay();

		this.iAltoCanvas = iAltoCanvas;
		this.iAnchoCanvas = iAnchoCanvas;
		this.fAnchoHoja = fAnchoHoja;
		this.fAltoHoja = fAltoHoja;
		this.fMargenIzq = fMargenIzq;
		this.fMargenDch = fMargenDch;
		this.fMargenSup = fMargenSup;
		this.fMargenInf = fMargenInf;
		this.fAnchoCuerpo = fAnchoCuerpo;
		this.fAltoCuerpo = fAltoCuerpo;
		this.fPosicionYCuerpo = fPosicionYCuerpo;
		this.fPosicionXCuerpo = fPosicionXCuerpo;
		// Bounds add the frame on both sides plus AJUSTE, the same size computeSize returns.
		setBounds(0, 0, iAnchoCanvas+HojaDocumento.MARGEN_VISUALIZACION*2+AJUSTE, iAltoCanvas+HojaDocumento.MARGEN_VISUALIZACION*2+AJUSTE);
		
		//Definicion de colores
		this.color_margen_control = new Color(display, 119, 136, 153);
		
		this.addPaintListener(new PaintListener(){
			public void paintControl(PaintEvent e){
				dibujarHoja(e.gc);
			}
		});
	}
	
	private void dibujarHoja(GC gc){
		//Fondo de la ventana
		gc.setBackground(color_margen_control);
		// Frame colour first, then the sheet over it; each later fill paints over the earlier
		// ones.
		gc.fillRectangle(0, 0, iAnchoCanvas+HojaDocumento.MARGEN_VISUALIZACION*2, iAltoCanvas+HojaDocumento.MARGEN_VISUALIZACION*2);
		
		//Fondo de la hoja
		gc.setBackground(RegistroColores.getColor("color_zona_no_imprimible"));
		gc.fillRectangle(HojaDocumento.MARGEN_VISUALIZACION, HojaDocumento.MARGEN_VISUALIZACION, iAnchoCanvas, iAltoCanvas);	
		
		//El cuadro discontinuo dibujado tiene que coincidir con los margenes
		
		//Margen Izquierda
		int iXMargenPixels =(int)(iAnchoCanvas*fMargenIzq/fAnchoHoja);
		
		//Margen Arriba
		int iYMargenPixels =(int)(iAltoCanvas*fMargenSup/fAltoHoja);			
		
		//Ancho Area Imprimible
		int iAnchoPixels = (int)(iAnchoCanvas*(fAnchoHoja-fMargenIzq-fMargenDch)/fAnchoHoja);
		
		//Alto Area Imprimible
		int iAltoPixels = (int)(iAltoCanvas*(fAltoHoja-fMargenSup-fMargenInf)/fAltoHoja);		
		
		//Fondo zona imprimible
		gc.setBackground(RegistroColores.getColor("color_cabecera_pie"));
		// Printable area in the colour registered as color_cabecera_pie; the body fill drawn next
		// covers whatever part of it the body occupies.
		gc.fillRectangle(HojaDocumento.MARGEN_VISUALIZACION+iXMargenPixels+AJUSTE, HojaDocumento.MARGEN_VISUALIZACION+iYMargenPixels+AJUSTE, iAnchoPixels, iAltoPixels);
		
		//Fondo zona cuerpo
		int iXCuerpoPixels = (int)(iAnchoCanvas*fPosicionXCuerpo/fAnchoHoja);
		int iYCuerpoPixels = (int)(iAltoCanvas*fPosicionYCuerpo/fAltoHoja);
		int iAnchoCuerpoPixels = (int)(iAnchoCanvas*fAnchoCuerpo/fAnchoHoja);
		int iAltoCuerpoPixels = (int)(iAltoCanvas*fAltoCuerpo/fAltoHoja);
		
		gc.setBackground(RegistroColores.getColor("color_cuerpo"));
		gc.setLineStyle(SWT.LINE_SOLID);
		// Body position and size are scaled the same way as the margins, then offset only by the
		// frame width, not by the margins.
		gc.fillRectangle(HojaDocumento.MARGEN_VISUALIZACION+iXCuerpoPixels, HojaDocumento.MARGEN_VISUALIZACION+iYCuerpoPixels, iAnchoCuerpoPixels+AJUSTE, iAltoCuerpoPixels+AJUSTE);
		
		//El cuadro discontinuo de margenes dependera en cada caso de los margenes
		gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		gc.setLineStyle(SWT.LINE_DOT);
		gc.setLineWidth(2);
		
		//Cuadro discontinuo que coincide con los margenes. Su posicion depende de los margenes.
		gc.drawRectangle(HojaDocumento.MARGEN_VISUALIZACION+iXMargenPixels+AJUSTE, HojaDocumento.MARGEN_VISUALIZACION+iYMargenPixels+AJUSTE, iAnchoPixels, iAltoPixels);
	}
	
	/**
	 * Ignores the hints: layouts always get the constructed canvas size plus frame and AJUSTE.
	 */
	public Point computeSize(int hint, int hint2, boolean changed) {
		return new Point(iAnchoCanvas+HojaDocumento.MARGEN_VISUALIZACION*2+AJUSTE, iAltoCanvas+HojaDocumento.MARGEN_VISUALIZACION*2+AJUSTE);
	}
	
	/**
	 * Setters change only page measurements; the canvas pixel size stays as built, so the drawing
	 * rescales to fit it on the next paint.
	 */
	public void setAnchoHoja(float fAnchoHoja){
		this.fAnchoHoja=fAnchoHoja;
		//Repintamos
		redraw();
	}
	
	public void setAltoHoja(float fAltoHoja){
		this.fAltoHoja=fAltoHoja;
		//Repintamos
		redraw();
	}
	
	public void setMargenIzq(float fMargenIzq){
		this.fMargenIzq=fMargenIzq;
		//Repintamos
		redraw();
	}
	
	public void setMargenDch(float fMargenDch){
		this.fMargenDch=fMargenDch;
		//Repintamos
		redraw();
	}
	
	public void setMargenSup(float fMargenSup){
		this.fMargenSup=fMargenSup;
		//Repintamos
		redraw();
	}
	
	public void setMargenInf(float fMargenInf){
		this.fMargenInf=fMargenInf;
		//Repintamos
		redraw();
	}
	
	public void setAnchoCuerpo(float fAnchoCuerpo){
		this.fAnchoCuerpo=fAnchoCuerpo;
		//Repintamos
		redraw();
	}
	
	public void setAltoCuerpo(float fAltoCuerpo){
		this.fAltoCuerpo=fAltoCuerpo;
		//Repintamos
		redraw();
	}
	
	public void setPosicionYCuerpo(float fPosicionYCuerpo){
		this.fPosicionYCuerpo=fPosicionYCuerpo;
		//Repintamos
		redraw();
	}
	
	public void setPosicionXCuerpo(float fPosicionXCuerpo){
		this.fPosicionXCuerpo=fPosicionXCuerpo;
		//Repintamos
		redraw();
	}
	
	@Override
	public void dispose() {
		this.color_margen_control.dispose();
		super.dispose();
	}
}
