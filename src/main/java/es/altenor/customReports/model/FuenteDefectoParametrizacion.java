package es.altenor.customReports.model;

public class FuenteDefectoParametrizacion {

	/**
	 * Kinds of field that can be parametrized: text, date and number.
	 */
	public enum TIPO_CAMPO_PARAMETRIZABLE 
	{
		TEXTO, FECHA, NUMERO		
	};
	
	//Cadena donde se guarda el nombre de la familia de la fuente de texto por defecto
	public String strFamilia;
	
	//Entero donde se guarda el tamaño de la fuente de texto por defecto
	public int iTamanio;
	
	//Entero donde se guarda el estilo de la fuente de texto por defecto (Normal,Negrita,Cursiva..)
	public int iEstilo;
	
	/**
	 * Red, green and blue parts of the default text colour, stored as given with no range check.
	 */
	public int iColorRojo;
	public int iColorVerde;
	public int iColorAzul;
	
	public FuenteDefectoParametrizacion(String strFamilia, int iTamanio, int iEstilo, int iColorRojo, int iColorVerde, int iColorAzul)
	{
		this.strFamilia = strFamilia;
		this.iTamanio = iTamanio;
		this.iEstilo = iEstilo;
		
		this.iColorRojo = iColorRojo;
		this.iColorVerde = iColorVerde;
		this.iColorAzul = iColorAzul;
			
	}

}
