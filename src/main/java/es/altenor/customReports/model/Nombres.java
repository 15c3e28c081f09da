/*
 * Pairs a name with its translated form, printed by toString as "name->translated".
 */
package es.altenor.customReports.model;

public class Nombres 
{
	//Nombre
	private String strNombre = null;
	//Nombre traducido
	private String strNombreTraducido = null;
	
	public Nombres(String strNombre, String strNombreTraducido)
	{
		this.strNombre = strNombre;
		this.strNombreTraducido = strNombreTraducido;
	}
	
	public String getNombre()
	{
		return this.strNombre;
	}
	
	public String getNombreTraduccido()
	{
		return this.strNombreTraducido;
	}
	
	@Override
	public String toString()
	{
		// Null fields print as the text "null", e.g. ("a", null) gives "a->null".
		return "" + this.strNombre + "->" + this.strNombreTraducido; 
	}
}
