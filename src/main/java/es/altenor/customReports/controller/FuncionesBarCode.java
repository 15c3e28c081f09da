/*
 * Builds the text encoded in a barcode. For the ean128 type it walks the template from left to
 * right. Each ID${campo} becomes the identifier followed by the field value reformatted by
 * formatearGS1, and each ${n} becomes the character with code n; the page-aware overload also
 * turns ID@{nPag}, ID@{totPag} and ID@{fechaImpresion} into identifier plus value. Other barcode
 * types go straight to FuncionesImpresionParametrizables.obtenerMensajeImprimir. formatearGS1
 * reads each identifier's kind and length limits from the static tiposGS1 table, which is filled
 * once when the class loads and is only read afterwards. A rejected value makes the whole template
 * come back unchanged, while an exception inside the walk falls back to the generic substitution.
 */
package es.altenor.customReports.controller;

import es.altenor.customReports.model.XMLLoader.CamposEtiquetaOBloqueDocumento;
import es.altenor.customReports.model.XMLLoader.EtiquetaOBloqueDocumento;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FuncionesBarCode {
	
	/**
	 * Kind of value an identifier carries; formatearGS1 switches on it to choose the normalisation
	 * rule.
	 */
	private enum Tipo{
		Fecha,
		Numerico,
		Alfanumerico,
		Decimal
	}
	
	/**
	 * Row of the identifier table: minSize and maxSize bound the length of the value after
	 * formatting, not of the raw input, and for Decimal rows id leaves out the trailing
	 * decimal-count digit.
	 */
	private static class Configuracion{
		private String id;
		private int minSize;
		private int maxSize;
		private Tipo tipo;
		
		public Configuracion(String id, int minSize, int maxSize, Tipo tipo){
			this.id = id;
			this.minSize = minSize;
			this.maxSize = maxSize;
			this.tipo = tipo;
		}
		
		public String getId(){
			return id;
		}
		
		public int getMaxSize(){
			return maxSize;
		}
		
		public Tipo getTipo(){
			return tipo;
		}
		
		public int getMinSize(){
			return minSize;
		}
	}
	
	/**
	 * Searched linearly by formatearGS1 and the first matching row wins, so a row added after an
	 * existing match for the same id would never be reached.
	 */
	private static ArrayList<Configuracion> tiposGS1;

	static{	
		tiposGS1 = new ArrayList<Configuracion>();
		tiposGS1.add(new Configuracion("00", 18, 18, Tipo.Numerico));
		tiposGS1.add(new Configuracion("01", 14, 14, Tipo.Numerico));
		tiposGS1.add(new Configuracion("02", 14, 14, Tipo.Numerico));
		tiposGS1.add(new Configuracion("10", 1, 20, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("11", 6, 6, Tipo.Fecha));
		tiposGS1.add(new Configuracion("12", 6, 6, Tipo.Fecha));
		tiposGS1.add(new Configuracion("13", 6, 6, Tipo.Fecha));
		tiposGS1.add(new Configuracion("15", 6, 6, Tipo.Fecha));
		tiposGS1.add(new Configuracion("17", 6, 6, Tipo.Fecha));
		tiposGS1.add(new Configuracion("20", 2, 2, Tipo.Numerico));
		tiposGS1.add(new Configuracion("21", 1, 20, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("22", 1, 29, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("240", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("241", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("242", 1, 6, Tipo.Numerico));
		tiposGS1.add(new Configuracion("250", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("251", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("253", 12, 30, Tipo.Numerico));
		tiposGS1.add(new Configuracion("30", 1, 8, Tipo.Numerico));
		// Decimal rows hold only the three-digit prefix; an id such as 3102 matches 310 here and
		// asks for two implied decimals.
		tiposGS1.add(new Configuracion("310", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("311", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("312", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("313", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("314", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("315", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("316", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("320", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("321", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("322", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("323", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("324", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("325", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("326", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("327", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("328", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("329", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("330", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("331", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("332", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("333", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("334", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("335", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("336", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("337", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("340", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("341", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("342", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("343", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("344", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("345", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("346", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("347", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("348", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("349", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("350", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("351", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("352", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("353", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("354", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("355", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("356", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("357", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("360", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("361", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("362", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("363", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("364", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("365", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("366", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("367", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("368", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("369", 6, 6, Tipo.Decimal));
		tiposGS1.add(new Configuracion("37", 1, 8, Tipo.Numerico));
		tiposGS1.add(new Configuracion("390", 1, 15, Tipo.Decimal));
		tiposGS1.add(new Configuracion("391", 4, 15, Tipo.Decimal));
		tiposGS1.add(new Configuracion("392", 1, 15, Tipo.Decimal));
		tiposGS1.add(new Configuracion("393", 4, 15, Tipo.Decimal));
		tiposGS1.add(new Configuracion("400", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("401", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("402", 16, 17, Tipo.Numerico));
		tiposGS1.add(new Configuracion("403", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("410", 12, 13, Tipo.Numerico));
		tiposGS1.add(new Configuracion("411", 12, 13, Tipo.Numerico));
		tiposGS1.add(new Configuracion("412", 12, 13, Tipo.Numerico));
		tiposGS1.add(new Configuracion("413", 12, 13, Tipo.Numerico));
		tiposGS1.add(new Configuracion("414", 12, 13, Tipo.Numerico));
		tiposGS1.add(new Configuracion("415", 12, 13, Tipo.Numerico));
		tiposGS1.add(new Configuracion("420", 1, 20, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("421", 3, 13, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("422", 3, 3, Tipo.Numerico));
		tiposGS1.add(new Configuracion("423", 3, 15, Tipo.Numerico));
		tiposGS1.add(new Configuracion("424", 3, 3, Tipo.Numerico));
		tiposGS1.add(new Configuracion("425", 3, 3, Tipo.Numerico));
		tiposGS1.add(new Configuracion("426", 3, 3, Tipo.Numerico));
		tiposGS1.add(new Configuracion("7001", 13, 13, Tipo.Numerico));
		tiposGS1.add(new Configuracion("7002", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("7003", 10, 10, Tipo.Numerico));
		tiposGS1.add(new Configuracion("7030", 3, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("7031", 3, 30, Tipo.Numerico));
		tiposGS1.add(new Configuracion("7032", 3, 30, Tipo.Numerico));
		tiposGS1.add(new Configuracion("7033", 3, 30, Tipo.Numerico));
		tiposGS1.add(new Configuracion("7034", 3, 30, Tipo.Numerico));
		tiposGS1.add(new Configuracion("7035", 3, 30, Tipo.Numerico));
		tiposGS1.add(new Configuracion("7036", 3, 30, Tipo.Numerico));
		tiposGS1.add(new Configuracion("7037", 3, 30, Tipo.Numerico));
		tiposGS1.add(new Configuracion("7038", 3, 30, Tipo.Numerico));
		tiposGS1.add(new Configuracion("7039", 3, 30, Tipo.Numerico));
		tiposGS1.add(new Configuracion("8001", 14, 14, Tipo.Numerico));
		tiposGS1.add(new Configuracion("8002", 1, 20, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("8003", 14, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("8004", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("8005", 6, 6, Tipo.Numerico));
		tiposGS1.add(new Configuracion("8006", 18, 18, Tipo.Numerico));
		tiposGS1.add(new Configuracion("8007", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("8008", 8, 12, Tipo.Numerico));
		tiposGS1.add(new Configuracion("8018", 18, 18, Tipo.Numerico));
		tiposGS1.add(new Configuracion("8020", 1, 25, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("8100", 6, 6, Tipo.Numerico));
		tiposGS1.add(new Configuracion("8101", 10, 10, Tipo.Numerico));
		tiposGS1.add(new Configuracion("8102", 2, 2, Tipo.Numerico));
		tiposGS1.add(new Configuracion("90", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("91", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("92", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("93", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("94", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("95", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("96", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("97", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("98", 1, 30, Tipo.Alfanumerico));
		tiposGS1.add(new Configuracion("99", 1, 30, Tipo.Alfanumerico));
	}

	/**
	 * Método que obtiene el texto a imprimir en un Barcode
	 * Si tipoBarCode vale ean128, sustituye los patrones ID${campo} por el identificador de aplicación GS1 seguido
	 * del valor del campo formateado según la norma GS1, y los patrones ${n} por el carácter ASCII n.
	 * Si alguna sustitución falla se devuelve el texto sin cambios.
	 * En otro caso se comporta como {@link FuncionesImpresionParametrizables#obtenerMensajeImprimir}
	 * @param texto Texto a sustituir
	 * @param laEtiqueta Etiqueta de la que se obtienen los valores de los campos
	 * @param tipoBarCode Tipo de barcode
	 * @return Mensaje formateado
	 */
	public static String obtenerTextoBarCode(String texto, EtiquetaOBloqueDocumento laEtiqueta, String tipoBarCode){
		// With no placeholder marker there is nothing to replace, so the text is returned as-is
		// before tipoBarCode is even looked at.
		if(!texto.contains("$")){
			return texto;
		}
		if(!tipoBarCode.equals("ean128")){
			// Other barcode types are handled entirely by the generic field substitution.
			return FuncionesImpresionParametrizables.obtenerMensajeImprimir(texto, laEtiqueta);
		}else{
			// The template must be a run of tokens with nothing after the last closing brace; a
			// token without braces or trailing plain text makes indexOf return -1 and substring
			// throw, and the catch below then uses the generic substitution.
			try{
				String aux = texto;
				String resultado = "";
				Character caracter = null;
				String identificador = null;
				String valor = null;
				String valorFormateado = null;
				// Each pass consumes one token from the front of aux. Example: 01${gtin}${65} with
				// gtin = 1234 gives 01 plus 00000000001234 (left-padded to 14 digits) and then A,
				// so 0100000000001234A.
				do{
					if(aux.startsWith("${")){
						valor = aux.substring(aux.indexOf("{")+1,aux.indexOf("}"));					
						aux = aux.substring(aux.indexOf("}")+1);					
						caracter = null;
						valorFormateado = null;
						try{
							// Non-numeric or out-of-range codes such as ${abc} or ${300} leave
							// caracter null, which aborts the walk below.
							int ascii = Integer.valueOf(valor);
							if(ascii >= 0 && ascii <= 255){
								caracter = new Character((char) ascii);
							}
						}catch(Exception e){
							caracter = null;		
						}
						if(caracter != null){
							resultado += caracter; 
						}else{
							resultado = null;
							break;
						}
					}else{
						// The identifier is the literal text before the first $, e.g. 10 in
						// 10${lote}; it is copied to the output unchanged ahead of the formatted
						// value.
						identificador = aux.substring(0,aux.indexOf("$"));
						valor = aux.substring(aux.indexOf("{")+1,aux.indexOf("}"));					
						aux = aux.substring(aux.indexOf("}")+1);
						// When obtenerValorSimple finds no value it returns null, and formatearGS1
						// returns null for it, so the template is returned unchanged.
						valorFormateado = formatearGS1(identificador, obtenerValorSimple(valor, laEtiqueta));
						if(valorFormateado != null){
							resultado += identificador + valorFormateado;
						}else{
							resultado = null;
							break;
						}
					}
				}while(aux.length() > 0);
				// A rejected token returns the original template unchanged, whereas an exception
				// is handled by the catch with the generic substitution instead.
				if(resultado == null){
					resultado = texto;
				}
				return resultado;
			}catch(Exception e){
				return FuncionesImpresionParametrizables.obtenerMensajeImprimir(texto, laEtiqueta);
			}
		}
	}
	
	/**
	 * Método que obtiene el texto a imprimir en un Barcode
	 * Si tipoBarCode vale ean128, sustituye los patrones ID${campo} por el identificador de aplicación GS1 seguido
	 * del valor del campo formateado según la norma GS1, los patrones ID@{nPag}, ID@{totPag} e ID@{fechaImpresion}
	 * por el identificador seguido del parámetro formateado, y los patrones ${n} por el carácter ASCII n.
	 * Si alguna sustitución falla se devuelve el texto sin cambios.
	 * En otro caso el comportamiento será el mismo que si se invocase directamente a {@link FuncionesImpresionParametrizables#obtenerMensajeImprimir}
	 * @param texto Texto a sustituir
	 * @param datosSimulacion Datos simulación
	 * @param numPagina Número de página
	 * @param totalPaginas Total de páginas
	 * @param strMascaraFecha Máscara de fecha
	 * @param tipoBarCode Tipo de barcode
	 * @return Mensaje formateado
	 */
	public static String obtenerTextoBarCode(String texto, ArrayList<EtiquetaOBloqueDocumento> datosSimulacion,
			int numPagina, int totalPaginas, String strMascaraFecha, String tipoBarCode){
		// Either marker may hold a placeholder here, since page parameters use @ instead of $.
		if(!texto.contains("$") && !texto.contains("@")){
			return texto;
		}
		if(!tipoBarCode.equals("ean128")){
			return FuncionesImpresionParametrizables.obtenerMensajeImprimir(texto, datosSimulacion, numPagina,
					totalPaginas, strMascaraFecha);
		}else{
			try{
				String aux = texto;
				String resultado = "";
				Character caracter = null;
				String identificador = null;
				String valor = null;
				String valorFormateado = null;
				do{
					// An @ token is taken when @ comes before the next $, or when no $ remains.
					// Example: 37@{nPag}${65} on page 3 gives 37 plus 3 and then A, that is 373A.
					if(aux.indexOf("@") != -1 && (aux.indexOf("@") < aux.indexOf("$") || aux.indexOf("$") == -1)){
						identificador = aux.substring(0,aux.indexOf("@"));
						valor = aux.substring(aux.indexOf("{")+1,aux.indexOf("}"));					
						aux = aux.substring(aux.indexOf("}")+1);
						valorFormateado = null;
						// An @ with no identifier in front of it has nothing to prefix, so
						// valorFormateado stays null and the token counts as failed.
						if(identificador != null && !identificador.equals("")){
							String parametro = null;
							// Any other name leaves parametro null, so formatearGS1 returns null
							// and the whole template is returned unchanged.
							if(valor.equals("nPag")){
								parametro = Integer.toString(numPagina);
							}else if(valor.equals("totPag")){
								parametro = Integer.toString(totalPaginas);
							}else if(valor.equals("fechaImpresion")){
								// The print date is the current date as yyyy-MM-dd; for a Fecha
								// identifier formatearGS1 turns it into the six-digit yyMMdd form
								// through formatearFecha.
								Date date = new Date();
								SimpleDateFormat formateadorFechas = new SimpleDateFormat("yyyy-MM-dd", new Locale("ES"));
								parametro = formateadorFechas.format(date);
							}
							valorFormateado = formatearGS1(identificador, parametro);
						}
						if(valorFormateado != null){
							resultado += identificador + valorFormateado;
						}else{
							resultado = null;
							break;
						}
					}else if(aux.startsWith("${")){
						valor = aux.substring(aux.indexOf("{")+1,aux.indexOf("}"));					
						aux = aux.substring(aux.indexOf("}")+1);					
						caracter = null;
						valorFormateado = null;
						try{
							int ascii = Integer.valueOf(valor);
							if(ascii >= 0 && ascii <= 255){
								caracter = new Character((char) ascii);
							}
						}catch(Exception e){
							caracter = null;		
						}
						if(caracter != null){
							resultado += caracter; 
						}else{
							resultado = null;
							break;
						}
					}else{
						identificador = aux.substring(0,aux.indexOf("$"));
						valor = aux.substring(aux.indexOf("{")+1,aux.indexOf("}"));					
						aux = aux.substring(aux.indexOf("}")+1);
						valorFormateado = null;
						// As with @ tokens, a $ token without a leading identifier is treated as
						// failed.
						if(identificador != null && !identificador.equals("")){
							valorFormateado = formatearGS1(identificador, obtenerValor(valor, datosSimulacion));
						}
						if(valorFormateado != null){
							resultado += identificador + valorFormateado;
						}else{
							resultado = null;
							break;
						}
					}
				}while(aux.length() > 0);
				if(resultado == null){
					resultado = texto;
				}
				return resultado;
			}catch(Exception e){
				return FuncionesImpresionParametrizables.obtenerMensajeImprimir(texto, datosSimulacion, 
						numPagina, totalPaginas, strMascaraFecha);
			}
		}
	}

	/**
	 * Looks up the trimmed field name in the simulation data through
	 * FuncionesImpresionParametrizables.obtenerValorSustituir; a null name yields null without
	 * calling it.
	 */
	private static String obtenerValor(String valor, ArrayList<EtiquetaOBloqueDocumento> datosSimulacion){
		String resultado = null;
		if(valor != null){
			resultado = FuncionesImpresionParametrizables.obtenerValorSustituir(datosSimulacion, valor.trim());
		}
		return resultado;
	}

	/**
	 * Reads the value of the field named by the trimmed name from the label's campos; any
	 * exception raised during the lookup leaves the result null.
	 */
	private static String obtenerValorSimple(String valor, EtiquetaOBloqueDocumento laEtiqueta){
		String resultado = null;
		if(valor != null){
			try{
				resultado = laEtiqueta.getCampos().get(valor.trim()).getValor();
			}catch(Exception e){}
		}
		return resultado;
	}

	/**
	 * Returns the value rewritten for identifier id, or null when either argument is null, the id
	 * is not in tiposGS1, or the value breaks the row's kind or length limits.
	 */
	private static String formatearGS1(String id, String valor){
		String resultado = null;
		Configuracion config = null;
		if(valor != null && id != null){
			// Los identificadores decimales llevan como último dígito el número de decimales
			for(int i=0;i<tiposGS1.size();i++){
				Configuracion candidata = tiposGS1.get(i);
				if((candidata.getTipo() != Tipo.Decimal && candidata.getId().equals(id))
					|| (candidata.getTipo() == Tipo.Decimal && candidata.getId().equals(id.substring(0,id.length()-1)))){
					config = candidata;
					break;
				}
			}
			// An id absent from the table leaves config null, so the method returns null and
			// callers treat the token as failed.
			if(config != null){
				String valorConFormato = "";
				switch(config.tipo){
				case Numerico:
					// Every character must be a digit. An empty value skips the padding and comes
					// back as an empty string rather than null.
					for(int i=0;i<valor.length();i++){
						if(!Character.isDigit(valor.charAt(i))){
							valorConFormato = null;
							break;
						}
						valorConFormato += valor.charAt(i);
					}
					if(valorConFormato != null && !valorConFormato.equals("")){
						// Left-pads with zeros up to minSize and rejects anything longer than
						// maxSize; e.g. 123 for 410 (12 to 13 digits) becomes 000000000123.
						while(valorConFormato.length() < config.getMinSize()){
							valorConFormato = "0" + valorConFormato;
						}
						if(valorConFormato.length() > config.getMaxSize()){
						  valorConFormato = null;	
						}
					}
					break;
				case Alfanumerico:
					// Text is taken verbatim, with only its length checked against the row's
					// range; no character set is enforced.
					valorConFormato = valor;
					if(valorConFormato.length() > config.getMaxSize()
						|| valorConFormato.length() < config.getMinSize()){
						valorConFormato = null;
					}
					break;
				case Fecha:
					// formatearFecha turns yyyy-MM-dd into yyMMdd and hands unparseable text back
					// untouched, so a value already in six-digit form also reaches the check
					// below.
					valorConFormato = formatearFecha(valor);
					if(valorConFormato == null || valorConFormato.length() != 6){
						valorConFormato = null;
					}else{
						SimpleDateFormat formato = new SimpleDateFormat("yyMMdd", new Locale("ES"));
						Date fecha;
						try{
							// Parsing and reformatting must give back the same six characters.
							// SimpleDateFormat is lenient by default, so an impossible month or
							// day rolls over and fails this comparison.
							fecha = formato.parse(valorConFormato);
							if(!formato.format(fecha).equals(valorConFormato)){
								valorConFormato = null;
							}
						}catch(ParseException e){
							valorConFormato = null;
						}
					}
					break;
				case Decimal:
					try{
						// The last character of id gives the number of decimals wanted; a
						// non-digit there throws, and the catch rejects the value.
						int decimalesFin = Integer.valueOf(id.substring(id.length()-1));
						int decimalesIni = 0;
						// decimalesIni counts the characters after the first comma, the only
						// decimal separator recognised; a dot or any other non-digit rejects the
						// value in the loop below.
						if(valor.contains(",")){
							decimalesIni = valor.length() - valor.indexOf(",") - 1;
						}
						for(int i=0;i<valor.length();i++){
							if(Character.isDigit(valor.charAt(i))){
								valorConFormato += valor.charAt(i);
							}else if(valor.charAt(i) != ','){
								valorConFormato = null;
								break;
							}
						}
						if(valorConFormato != null && !valorConFormato.equals("")){
							// The digits are treated as an integer scaled to decimalesFin places:
							// surplus decimals are cut off without rounding and missing ones are
							// filled with zeros. Example: 12,5 with id 3102 gives 125, then 1250,
							// then 001250 after padding to six digits; 12,345 with 3101 drops two
							// digits to 123 and becomes 000123.
							if(decimalesIni > decimalesFin){
								valorConFormato = valorConFormato.substring(0,valorConFormato.length()-(decimalesIni - decimalesFin));
							}else if(decimalesIni < decimalesFin){
								for(int j=0;j<decimalesFin - decimalesIni;j++){
									valorConFormato = valorConFormato + "0";
								}
							}
							while(valorConFormato.length() < config.getMinSize()){
								valorConFormato = "0" + valorConFormato;
							}
							if(valorConFormato.length() > config.getMaxSize()){
							  valorConFormato = null;	
							}
						}
					}catch(Exception e){
						e.printStackTrace();
						valorConFormato = null;
					}
					break;
				}
				if(valorConFormato != null){
					resultado = valorConFormato;
				}
			}
		}
		return resultado;
	}

	/**
	 * Converts yyyy-MM-dd text to yyMMdd. Text that does not parse is returned unchanged so the
	 * caller can check it as yyMMdd, while text that parses but does not format back identically,
	 * such as a one-digit month, gives null.
	 */
	private static String formatearFecha(String texto){
		String resultado = null;
		if(texto != null){
			Date fecha;
			SimpleDateFormat formatoUsuario = new SimpleDateFormat("yyyy-MM-dd", new Locale("ES"));
			SimpleDateFormat formatoGS1 = new SimpleDateFormat("yyMMdd", new Locale("ES"));
			try{
				fecha = formatoUsuario.parse(texto);
				if(formatoUsuario.format(fecha).equals(texto)){
					resultado = formatoGS1.format(fecha);
				}
			}catch(ParseException e){
				resultado = texto;
			}
		}
		return resultado;
	}
}
