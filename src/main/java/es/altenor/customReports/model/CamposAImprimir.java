package es.altenor.customReports.model;

import es.altenor.customReports.Parametrizador;
import es.altenor.customReports.view.SeleccionFuentesDefectoParametrizacion;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Color;

/**
 * A printable field of a layout. It holds position and size, type flags derived from the type
 * name, a font and RGB color for the main part and another for the decimal part, formatting masks,
 * and detail conditions.
 */
public class CamposAImprimir {
	
	/**
	 * Identificador de la etiqueta a imprimir
	 */
	private String strIdentificador;
		
	/**
	 * Valor de la etiqueta
	 */
	private String strValor;

	/**
	 * Ancho de la etiqueta
	 */
	private Float fAncho;
	
	/**
	 * Alto de la etiqueta
	 */
	private Float fAlto;
	
	/**
	 * Posición X de la etiqueta
	 */
	private Float fPosicionX;
	
	/**
	 * Posición Y de la etiqueta
	 */
	private Float fPosicionY;
	
	/**
	 * Tipo de campo
	 */
	private String strTipoCampo;
	
	/**
	 * Tipo de cuerpo
	 */
	private String strTipoCuerpo;
	
	/**
	 * Propiedad que almacena el tipo de opción que corresponde al tipo de campo
	 */
	private String strOpcionTipo;
	
	/**
	 * Familia de fuente a usar para la impresion del campo
	 */
	private String strFamiliaFuente;
	
	/**
	 * Estilo de fuente a usar para la impresion del campo
	 */
	private int iEstilo;

	/**
	 * Tamaño de fuente a usar para la impresion del campo
	 */
	private int iTamanioFuente;
	
	/**
	 * Familia de fuente a utilizar para la impresion del campo numerico decimal
	 */
	private String strFamiliaFuenteDecimal;
	
	/**
	 * Estilo de fuente a usar para la impresion de la parte decimal del campo 
	 */
	private int iEstiloDecimal;

	/**
	 * Tamaño de fuente a usar para la impresion de la parte decimal del campo 
	 */
	private int iTamanioFuenteDecimal;
	
	/**
	 * Indica si el campo es una imagen o no
	 */
	private Boolean bEsImagen;
	
	/**
	 * Indica si el campo se trata de una imagen con resultado vinculado al resultado de la evaluacion de un campo en el detalle del documento que se imprime
	 */
	private Boolean bEsImagenDeDetalle;
	
	/**
	 * Indica si el campo es tipo número transcrito con parte decimal en una fuente distinta
	 */
	private Boolean bEsNumeroBiFuente;

	/**
	 * Lista de condiciones en caso de que se trate de un campo de detalle evaluable
	 */
	private ListaCondiciones condicionesDeDetalle;
	
	/**
	 * Posición X de la etiqueta del texto del campo cuando se muestra el campo en el texto del detalle evaluable
	 */
	private Float fPosicionXTextoDetalle;
	
	/**
	 * Posición Y de la etiqueta del texto del campo cuando se muestra el campo en el texto del detalle evaluable
	 */
	private Float fPosicionYTextoDetalle;
	
	/**
	 * Alto de la etiqueta cuando el texto del campo es el mostrado en el texto del detalle evaluable
	 */
	private Float fAltoTextoDetalle;

	/**
	 * Ancho de la etiqueta cuando el texto del campo es el mostrado en el texto del detalle evaluable
	 */
	private Float fAnchoTextoDetalle;
	
	
	/**
	 * Cada campo podrá tener un color de imprimido de campos alfanuméricos,
	 * fechas, hora... distinto de los colores de los campos numéricos.
	 */
	
	private int iRojo;
	/**
	 * These channels color the main text, and the Decimal triple colors the decimal part of a
	 * two-font number. Each holds one 0–255 channel, as read from a Color in setColor.
	 */
	private int iVerde;
	private int iAzul;
	private int iRojoDecimal;
	private int iVerdeDecimal;
	private int iAzulDecimal;

	/**
	 * @return the strMascaraBarcode
	 */
	public String getMascaraBarcode() {
		return strMascaraBarcode;
	}

	/**
	 * @param strMascaraBarcode the strMascaraBarcode to set
	 */
	public void setMascaraBarcode(String strMascaraBarcode) {
		this.strMascaraBarcode = strMascaraBarcode;
	}
	/**
	 * MAscara de barcode si existiera
	 */
	private String strMascaraBarcode;
	
	/**
	 * Booleano que indica si el campo tiene un barcode asociado
	 */
	private boolean bBarcode;
	
	/**
	 * Booleano que indica si el campo es un barcode que puede usar mascaras de formateo de números
	 */
	private boolean bEsBarcodeAplicableMascara;
	/**
	 * Atributo que indica la máscara a aplicar a un campo fecha
	 */
	private String strMascaraFecha;
	/**
	 * Atributo que indica la máscara a aplicar a un campo número
	 */
	private String strMascaraNumero;
	
	/**
	 * Booleano para indicar si el campo represneta una fecha del sistema
	 */
	private boolean bEsFecha;
	
	/**
	 * Indica si el campo se trata del dibujo de un cuadrado
	 */
	private Boolean bEsDibujoCuadrado;
	
	/**
	 * Builds a text field with zero size and position whose font and color come from the default
	 * for tipoDocumento, with every type flag false.
	 */
	public CamposAImprimir(String identificador, Parametrizador.TipoDocumento tipoDocumento){
		strIdentificador = identificador;
		strValor = new String();
		fAncho = new Float(0);
		fAlto = new Float(0);
		fPosicionX = new Float(0);
		fPosicionY = new Float(0);
		condicionesDeDetalle = new ListaCondiciones();
		fPosicionXTextoDetalle = new Float(0);
		fPosicionYTextoDetalle = new Float(0);
		fAltoTextoDetalle = new Float(0);
		fAnchoTextoDetalle = new Float(0);
		// The type is assigned directly rather than through setTipoCampo, so the flags set false
		// below must stay consistent with "Texto".
		strTipoCampo = new String("Texto");
		strOpcionTipo = new String("Texto alineado horizonal a izquierda, vertical centrado");
		strTipoCuerpo = new String();
		FuenteDefectoParametrizacion fuenteDefecto=null;
		// tipoDocumento must be ETIQUETAS, DOCUMENTO or TICKET, because the font and color fields
		// below are read from the default loaded here.
		if (tipoDocumento==Parametrizador.TipoDocumento.ETIQUETAS) {
			fuenteDefecto=SeleccionFuentesDefectoParametrizacion.cargarFuenteDefecto(FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.TEXTO, Parametrizador.TipoDocumento.ETIQUETAS);
		}else if (tipoDocumento==Parametrizador.TipoDocumento.DOCUMENTO) {
			fuenteDefecto=SeleccionFuentesDefectoParametrizacion.cargarFuenteDefecto(FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.TEXTO, Parametrizador.TipoDocumento.DOCUMENTO);
		}else if (tipoDocumento==Parametrizador.TipoDocumento.TICKET) {
			fuenteDefecto=SeleccionFuentesDefectoParametrizacion.cargarFuenteDefecto(FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.TEXTO, Parametrizador.TipoDocumento.TICKET);
		}
		strFamiliaFuente = fuenteDefecto.strFamilia;
		iTamanioFuente = fuenteDefecto.iTamanio;
		iRojo = fuenteDefecto.iColorRojo;
		iVerde = fuenteDefecto.iColorVerde;
		iAzul = fuenteDefecto.iColorAzul;
		iEstilo = fuenteDefecto.iEstilo;
		// The decimal part starts with the same family, size, style and color as the main text, so
		// a two-font number prints uniformly until these are changed.
		strFamiliaFuenteDecimal = fuenteDefecto.strFamilia;
		iTamanioFuenteDecimal = fuenteDefecto.iTamanio;
		iRojoDecimal = fuenteDefecto.iColorRojo;
		iVerdeDecimal = fuenteDefecto.iColorVerde;
		iAzulDecimal = fuenteDefecto.iColorAzul;
		iEstiloDecimal = fuenteDefecto.iEstilo;
		bEsImagen = false;
		bEsImagenDeDetalle = false;
		bEsDibujoCuadrado = false;
		bEsNumeroBiFuente = false;
		strMascaraBarcode=new String();
		bBarcode = false;
		bEsBarcodeAplicableMascara = false;
		strMascaraFecha=new String();
		strMascaraNumero=new String();
		bEsFecha = false;
		
	}
	
	/**
	 * Constructor por copia
	 * @param etiqueta Etiqueta a clonar
	 */
	public CamposAImprimir(CamposAImprimir etiqueta){
		// Every String and boxed field of the source must be non-null, since these copying
		// constructors throw on null. Only strOpcionTipo is checked; when it is null it stays null
		// in the copy.
		strIdentificador = new String(etiqueta.strIdentificador);
		strValor = new String(etiqueta.strValor);
		fAncho = new Float(etiqueta.fAncho);
		fAlto = new Float(etiqueta.fAlto);
		fPosicionX = new Float(etiqueta.fPosicionX);
		fPosicionY = new Float(etiqueta.fPosicionY);
		strTipoCampo = new String(etiqueta.strTipoCampo);
		if(!(etiqueta.strOpcionTipo == null))
			strOpcionTipo = new String(etiqueta.strOpcionTipo);
		strFamiliaFuente = new String(etiqueta.strFamiliaFuente);
		iEstilo = new Integer(etiqueta.iEstilo);
		iTamanioFuente = new Integer(etiqueta.iTamanioFuente);
		iRojo = new Integer(etiqueta.iRojo);
		iVerde = new Integer(etiqueta.iVerde);
		iAzul = new Integer(etiqueta.iAzul);
		strFamiliaFuenteDecimal = new String(etiqueta.strFamiliaFuenteDecimal);
		iEstiloDecimal = new Integer(etiqueta.iEstiloDecimal);
		iTamanioFuenteDecimal = new Integer(etiqueta.iTamanioFuenteDecimal);
		iRojoDecimal = new Integer(etiqueta.iRojoDecimal);
		iVerdeDecimal = new Integer(etiqueta.iVerdeDecimal);
		iAzulDecimal = new Integer(etiqueta.iAzulDecimal);
		bEsImagen = new Boolean(etiqueta.bEsImagen);
		bEsImagenDeDetalle = new Boolean(etiqueta.bEsImagenDeDetalle);
		bEsNumeroBiFuente = new Boolean(etiqueta.bEsNumeroBiFuente);
		bEsDibujoCuadrado = new Boolean(etiqueta.bEsDibujoCuadrado);
		strTipoCuerpo = new String(etiqueta.strTipoCuerpo);
		bBarcode = new Boolean(etiqueta.bBarcode);
		strMascaraBarcode = new String(etiqueta.strMascaraBarcode);
		bEsBarcodeAplicableMascara = new Boolean(etiqueta.bEsBarcodeAplicableMascara);
		strMascaraFecha = new String(etiqueta.strMascaraFecha);
		strMascaraNumero = new String(etiqueta.strMascaraNumero);
		bEsFecha = new Boolean(etiqueta.bEsFecha);
		// The copy gets its own ListaCondiciones wrapper filled with the source's conditions. A
		// null source list becomes an empty one.
		if (etiqueta.condicionesDeDetalle!=null){
			ListaCondiciones condiciones = new ListaCondiciones();
			condiciones.setCondiciones(etiqueta.condicionesDeDetalle.getCondiciones());
			condicionesDeDetalle = condiciones;
		}
		else{
			condicionesDeDetalle = new ListaCondiciones(); 
		}
		fPosicionXTextoDetalle = new Float(etiqueta.fPosicionXTextoDetalle);
		fPosicionYTextoDetalle = new Float(etiqueta.fPosicionYTextoDetalle);
		fAltoTextoDetalle = new Float(etiqueta.fAltoTextoDetalle);
		fAnchoTextoDetalle = new Float(etiqueta.fAnchoTextoDetalle);
	}
	
	/**
	 * 
	 * @return int
	 */
	public int getEstilo() {
		return iEstilo;
	}

	/**
	 * Método para obtener el identificador de la etiqueta
	 * @return String IdentificadorEtiqueta
	 */
	public String getIdentificador(){
		return strIdentificador;
	}
	
	/**
	 * Método para obtener el valor de la etiqueta
	 * @return String ValorEtiqueta
	 */
	public String getValor(){
		return strValor;
	}

	/**
	 * 
	 * @param EstiloFuente
	 */
	public void setEstilo(int EstiloFuente) {
		this.iEstilo = EstiloFuente;
	}

	
	/**
	 * Método para obtener el ancho de la etiqueta
	 * @return float Ancho
	 */
	public float getAncho(){
		return fAncho;
	}
	
	/**
	 * Método para obtener el alto de la etiqueta
	 * @return float Alto
	 */
	public float getAlto(){
		return fAlto;
	}
	
	/**
	 * Método para obtener la coordenada X de la etiqueta
	 * @return float PosicionX
	 */
	public float getPosicionX(){
		return fPosicionX;
	}
	
	/**
	 * Método para obtener la coordenada Y de la etiqueta
	 * @return float PosicionY
	 */
	public float getPosicionY(){
		return fPosicionY;
	}
	
	/**
	 * 
	 * @return String
	 */
	public String getTipoCampo() {
		return strTipoCampo;
	}

	/**
	 * 
	 * @return String
	 */
	public String getTipoCuerpo() {
		return strTipoCuerpo;
	}
	
	/**
	 * 
	 * @return String
	 */
	public String getFamiliaFuente() {
		return strFamiliaFuente;
	}

	/**
	 * 
	 * @return int
	 */
	public int getTamanioFuente() {
		return iTamanioFuente;
	}
	
	/**
	 * Método para obtener el componente Rojo del color de la fuente
	 * @return ColorRojo
	 */
	public int getRojo() {
		return iRojo;
	}

	/**
	 * Método para obtener el componente Azul del color de la fuente
	 * @return ColorAzul
	 */
	public int getAzul() {
		return iAzul;
	}
	
	/**
	 * Método para obtener el componente Verde del color de la fuente
	 * @return ColorVerde
	 */
	public int getVerde() {
		return iVerde;
	}

	/**
	 * Método para establecer un nuevo valor al identificador de la etiqueta
	 * @param StrIdentificadorEtiqueta Nuevo identificador
	 */
	public void setIdentificador(String StrIdentificadorEtiqueta){
		strIdentificador = StrIdentificadorEtiqueta;
	}
	
	/**
	 * Método para establecer nuevo valor para la etiqueta
	 * @param StrValor
	 */
	public void setValor(String StrValor){
		strValor = StrValor;
	}
	
	/**
	 * Método para establecer un nuevo valor para el ancho de la etiqueta
	 * @param Ancho Nuevo valor
	 */
	public void setAncho(float Ancho){
		fAncho = Ancho;
	}
	
	/**
	 * Método para establecer un nuevo valor para el alto de la etiqueta
	 * @param Alto Nuevo valor
	 */
	public void setAlto(float Alto){
		fAlto = Alto;
	}
	
	/**
	 * Método para establecer un nuevo valor para la posición de la etiqueta en el eje X 
	 * @param PosicionX Nuevo valor
	 */
	public void setPosicionX(float PosicionX){
		fPosicionX = PosicionX;
	}
	
	/**
	 * Método para establecer un nuevo valor para la posición de la etiqueta en el eje Y
	 * @param PosicionY Nuevo valor
	 */
	public void setPosicionY(float PosicionY){
		fPosicionY = PosicionY;
	}

	/**
	 * 
	 * @param FamiliaFuente
	 */
	public void setFamiliaFuente(String FamiliaFuente) {
		this.strFamiliaFuente = FamiliaFuente;
	}

	/**
	 * 
	 * @param TamanioFuente
	 */
	public void setTamanioFuente(int TamanioFuente) {
		this.iTamanioFuente = TamanioFuente;
	}

	/**
	 * 
	 * @param ColorRojo
	 */
	public void setRojo(int ColorRojo) {
		this.iRojo = ColorRojo;
	}

	/**
	 * 
	 * @param ColorVerde
	 */
	public void setVerde(int ColorVerde) {
		this.iVerde = ColorVerde;
	}

	/**
	 * 
	 * @param ColorAzul
	 */
	public void setAzul(int ColorAzul) {
		this.iAzul = ColorAzul;
	}
	
	/**
	 * 
	 * @param color Color a usar en la etiqueta
	 */
	public void setColor(Color color) {
		// Only the three channels are copied and the Color itself is not kept, so the caller may
		// dispose it afterwards.
		iRojo = color.getRed();
		iVerde = color.getGreen();
		iAzul = color.getBlue();
	}
	
	public boolean esImagen(){
		return bEsImagen;
	}
	
	public boolean esImagenDeDetalle(){
		return bEsImagenDeDetalle;
	}

	public ListaCondiciones getCondicionesDeDetalle() {
		return condicionesDeDetalle;
	}

	public void setCondicionesDeDetalle(ListaCondiciones condicionesDeDetalle) {
		this.condicionesDeDetalle = condicionesDeDetalle;
	}

	public Float getPosicionXTextoDetalle() {
		return fPosicionXTextoDetalle;
	}
	
	public void setPosicionXTextoDetalle(Float posicionXTextoDetalle) {
		this.fPosicionXTextoDetalle = posicionXTextoDetalle;
	}
	
	public Float getPosicionYTextoDetalle() {
		return fPosicionYTextoDetalle;
	}
	
	public void setPosicionYTextoDetalle(Float posicionYTextoDetalle) {
		this.fPosicionYTextoDetalle = posicionYTextoDetalle;
	}

	public Float getAltoTextoDetalle() {
		return fAltoTextoDetalle;
	}

	public void setAltoTextoDetalle(Float altoTextoDetalle) {
		this.fAltoTextoDetalle = altoTextoDetalle;
	}
	
	public Float getAnchoTextoDetalle() {
		return fAnchoTextoDetalle;
	}
	
	public void setAnchoTextoDetalle(Float anchoTextoDetalle) {
		this.fAnchoTextoDetalle = anchoTextoDetalle;
	}
	
	public boolean esNumeroBiFuente(){
		return bEsNumeroBiFuente;
	}
	
	/**
	 * Returns the value as the image reference only for image fields, and null for all others.
	 */
	public String getImagen(){
		
		if (bEsImagen)
			return strValor;
		else
			return null;
		
	}
	
	/**
	 * Collects each condition's result for a detail image, skipping SinResultado conditions. It
	 * returns an empty list, never null, when the field is not a detail image or has no
	 * conditions.
	 */
	public ArrayList<String> getImagenesDeDetalle(){
		
		ArrayList<String> listado = new ArrayList<String>();
		
		if (bEsImagenDeDetalle){
			
			if (condicionesDeDetalle != null){
				
				for (int i=0;i<condicionesDeDetalle.getCondiciones().size();i++){
					
					if (condicionesDeDetalle.getCondiciones().get(i).getTipoCondicion() != TipoCondicion.SinResultado){
						
						listado.add(condicionesDeDetalle.getCondiciones().get(i).getResultado());
					
					}
					
				}
				
			}
			
		}
		
		return listado;
		
	}
	
	/**
	 * Método para establecer el tipo de campo
	 * @param tipoCampo
	 */
	public void setTipoCampo(String tipoCampo){
		// The type name drives every flag, and each call resets them all, so at most one is true.
		// Names must match exactly, e.g. "Codigo barras". Any other name, such as "Texto" or
		// "Numero", clears all of them, and a null name throws NullPointerException.
		// bEsBarcodeAplicableMascara is left untouched and depends only on setOpcionesTipo.
		strTipoCampo = tipoCampo;
		
		if (tipoCampo.equals("Fecha"))
			bEsFecha = true;
		else
			bEsFecha = false;
		
		if (tipoCampo.equals("Imagen"))
			bEsImagen = true;
		else
			bEsImagen = false;
		
		if (tipoCampo.equals("Imagen de detalle"))
			bEsImagenDeDetalle = true;
		else
			bEsImagenDeDetalle = false;
		
		if(tipoCampo.equals("Dibujo de un cuadrado"))
			bEsDibujoCuadrado = true;
		else
			bEsDibujoCuadrado = false;
		
		if (tipoCampo.equals("Numero con dos fuentes"))
			bEsNumeroBiFuente = true;
		else
			bEsNumeroBiFuente = false;
		
		if (tipoCampo.equals("Codigo barras"))
			bBarcode = true;
		else
			bBarcode = false;
	
	}
	
	/**
	 * Método para establecer el tipo de cuerpo
	 * @param StrtipoCuerpo
	 */
	public void setTipoCuerpo(String StrtipoCuerpo){
		strTipoCuerpo = StrtipoCuerpo;
	}
	
	/**
	 * Método para obtener el booleano que indica si el campo es un dibujo de un cuadrado
	 * @return Boolean-Indica si el campo es un dibujo de un cuadrado
	 */
	public boolean esDibujoCuadrado(){
		return bEsDibujoCuadrado;
	}

	/**
	 * @return the strMascaraFecha
	 */
	public String getMascaraFecha() {
		return strMascaraFecha;
	}

	/**
	 * @param strMascara the strMascaraFecha to set
	 */
	public void setMascaraFecha(String strMascara) {
		this.strMascaraFecha = strMascara;
	}
	public void setMascaraNumero(String strMascara){
		this.strMascaraNumero = strMascara;
	}

	/**
	 * @return the strMascaraNumero
	 */
	public String getMascaraNumero() {
		return strMascaraNumero;
	}

	/**
	 * Métodos para obtener los atributos booleanos que identifican si el campo es fecha, barcode, etc...
	 * @return booleano de si el campo especificado es fecha, barcode, etc...
	 */
	public boolean esFecha(){
		return bEsFecha;
	}
	public boolean esBarcode(){
		return bBarcode;
	}
	public boolean esBarcodeAplicableMascara(){
		return bEsBarcodeAplicableMascara;
	}

	/**
	 * Establece la opción de tipo para el campo
	 */
	public void setOpcionesTipo(String strOpcionTipo){
		this.strOpcionTipo = strOpcionTipo;
		// Only the "code128" and "ean128" options accept number masks, and null or any other
		// option clears the flag. Because setTipoCampo leaves this flag alone, the type and option
		// can be set in either order.
		if(!(strOpcionTipo==null) && (strOpcionTipo.equals("code128") || strOpcionTipo.equals("ean128")))
			bEsBarcodeAplicableMascara = true;
		else
			bEsBarcodeAplicableMascara = false;
	}
	
	public String getOpcionTipo()
	{
		return this.strOpcionTipo;
	}
	/**
	 * Compares with "Numero" exactly, so a "Numero con dos fuentes" field is not a number here;
	 * esNumeroBiFuente covers that type.
	 */
	public boolean esNumero(){
		if(getTipoCampo().equals("Numero"))
			return true;
		 else 
			return false;
	}
	public String getFamiliaFuenteDecimal() {
		return strFamiliaFuenteDecimal;
	}
	public int getTamanioFuenteDecimal() {
		return iTamanioFuenteDecimal;
	}
	public void setFamiliaFuenteDecimal(String familiaFuenteDecimal) {
		this.strFamiliaFuenteDecimal = familiaFuenteDecimal;
	}
	public void setTamanioFuenteDecimal(int tamanioFuenteDecimal) {
		this.iTamanioFuenteDecimal = tamanioFuenteDecimal;
	}
	public int getEstiloDecimal() {
		return iEstiloDecimal;
	}
	public void setEstiloDecimal(int estiloDecimal) {
		this.iEstiloDecimal = estiloDecimal;
	}
	public int getRojoDecimal() {
		return iRojoDecimal;
	}
	public int getAzulDecimal() {
		return iAzulDecimal;
	}
	public int getVerdeDecimal() {
		return iVerdeDecimal;
	}
	public void setRojoDecimal(int rojoDecimal) {
		this.iRojoDecimal = rojoDecimal;
	}
	public void setVerdeDecimal(int verdeDecimal) {
		this.iVerdeDecimal = verdeDecimal;
	}
	public void setAzulDecimal(int azulDecimal) {
		this.iAzulDecimal = azulDecimal;
	}
	
	
}
