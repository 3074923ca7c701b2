/*
 * Builds two static lookup tables of the arithmetic modes: mathTypeNames maps a numeric mode id to
 * a display name, and mathTypMap maps that display name to the class that generates questions for
 * that mode. An id is resolved in two steps, id to name and then name to class, so the tables only
 * agree while each name is written identically in both puts. LoadAllMathModes must run before
 * anything reads these maps, including MixedAll, which draws its classes from mathTypMap.
 */
package ch.welvebex.mentalarithmetic.math;

import android.content.Context;

import ch.welvebex.mentalarithmetic.DevConstants;
import ch.welvebex.mentalarithmetic.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class MathOperationLoader {
	/**
	 * Keyed by exactly the display strings used as values in mathTypeNames; stays null until
	 * LoadAllMathModes first runs.
	 */
	public static Map<String, Class<?>> mathTypMap;
	private static Map<String, Class<MathOperation>> mathTypMapLocal;
	public static Map<Integer, String> mathTypeNames;
	private static Map<Integer, String> mathTypeNamesLocal;
	
	/**
	 * Each call replaces both public maps with new HashMaps, so a second call rebuilds them from
	 * scratch and a reference taken earlier keeps the old contents.
	 */
	public static void LoadAllMathModes(Context c)
	{
		boolean loadAllModes = (DevConstants.DevMode);
		
		mathTypMap = new HashMap<String, Class<?>>();
		mathTypeNames = new HashMap<Integer, String>();
		
		String mathModeName = ResourceUtil.GetStringResourceByName(c,"math_AdditionSubstractionChain");
		{
			// Each block registers one mode with the same string in both maps; e.g. id 20 resolves
			// to "Addition-Subtraction-Chain", which resolves to AdditionSubstractionChain.class.
			// Changing that string in only one of the two puts leaves the id with no class.
			mathTypeNames.put(20,"Addition-Subtraction-Chain");
			mathTypMap.put("Addition-Subtraction-Chain", AdditionSubstractionChain.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_Addition");
		{
			mathTypeNames.put(0,"Addition");
			mathTypMap.put("Addition", Additon.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_BinToDez");
		{
			mathTypeNames.put(17, "Binary to Decimal");
			mathTypMap.put("Binary to Decimal", BinToDez.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_ChainAdditon");
		{
			mathTypeNames.put(6,"Additon-Chain");
			mathTypMap.put("Additon-Chain", ChainAdditon.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_Cubing");
		{
			mathTypeNames.put(9, "Cubing (x³)");
			mathTypMap.put("Cubing (x³)", Cubing.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_Division");
		{
			mathTypeNames.put(3,"Division");
			mathTypMap.put("Division", Division.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_FractionAddition");
		{
			mathTypeNames.put(10, "Fraction Addition");
			mathTypMap.put("Fraction Addition", FractionAddition.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_FractionDivision");
		{
			mathTypeNames.put(13, "Fraction Division");
			mathTypMap.put("Fraction Division", FractionDivision.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_FractionMixed");
		{
			mathTypeNames.put(14, "Fraction Mixed");
			mathTypMap.put("Fraction Mixed", FractionMixed.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_FractionMultiplication");
		{
			mathTypeNames.put(12, "Fraction Multiplication");
			mathTypMap.put("Fraction Multiplication", FractionMultiplication.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_FractionSubtraction");
		{
			mathTypeNames.put(11, "Fraction Subtraction");
			mathTypMap.put("Fraction Subtraction", FractionSubtraction.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_Genius");
		{
			mathTypeNames.put(5,"Complex");
			mathTypMap.put("Complex", Genius.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_HexToDez");
		{
			mathTypeNames.put(18, "Hex zu Decimal");
			mathTypMap.put("Hex zu Decimal", HexToDez.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_LinearEquations");
		{
			mathTypeNames.put(15, "Linear Equations");
			mathTypMap.put("Linear Equations", LinearEquations.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_Mixed");
		{
			mathTypeNames.put(4,"Mixed unit Operations");
			mathTypMap.put("Mixed unit Operations", Mixed.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_MixedAll");
		{
			mathTypeNames.put(19,"Mixed all Operations");
			// MixedAll registers itself, so its own random pick over mathTypMap can land on
			// MixedAll again, which then draws once more.
			mathTypMap.put("Mixed all Operations", MixedAll.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_MultiChain");
		{
			mathTypeNames.put(22,"Unit Operation-Chain");
			mathTypMap.put("Unit Operation-Chain", MultiChain.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_Multiplication");
		{
			mathTypeNames.put(2,"Multiplication");
			mathTypMap.put("Multiplication", Multiplication.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_MultiplicationDivisionChain");
		{
			mathTypeNames.put(21,"Multiplication-Division-Chain");
			mathTypMap.put("Multiplication-Division-Chain", MultiplicationDivisionChain.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_NextPrime");
		{
			mathTypeNames.put(16, "Next Prime");
			mathTypMap.put("Next Prime", NextPrime.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_SquareRoot");
		{
			mathTypeNames.put(7, "Square Root (√x)");
			mathTypMap.put("Square Root (√x)", SquareRoot.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_Squaring");
		{
			mathTypeNames.put(8, "Squaring (x²)");
			mathTypMap.put("Squaring (x²)", Squaring.class);
		}
		mathModeName = ResourceUtil.GetStringResourceByName(c,"math_Subtraction");
		{
			mathTypeNames.put(1,"Subtraction");
			mathTypMap.put("Subtraction", Subtraction.class);
		}
	}

}
