/*
 * Asks for the prime that follows a given prime: a random draw is rounded up to a prime to give
 * op1, and the answer is the smallest prime above op1. GetNextPrimeL returns the smallest prime at
 * or above its input, using fixed answers for inputs below 8 and odd trial division from 8 up.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(ModeName ="math_NextPrime", Id = 16)
public class NextPrime extends MathOperation {
	private long op1;
	private long result;
	
	@Override
	public Object GetResult() {
		return result;
	}

	@Override
	public String GetQuestion() {
		return "Nächste Primzahl von " + op1 + "?";
	}

	@Override
	public void InitQuestion() {
		long tempOp1 = RandomNummer(maxVlaueForOperand, minValueForOperand) + 1;
		op1 = GetNextPrimeL(tempOp1);
		// Passing op1 + 1 skips op1 itself; e.g. op1 = 7 gives input 8, where 9 is rejected and 11
		// is returned.
		result = GetNextPrimeL(op1+1);
	}
	
    private static long GetNextPrimeL(long input)
    {
        boolean isPrime = false;
        // Inputs of 2 or less skip this branch and return 2.
        if (input > 2)
        {
            long i;
            // Inputs 3 to 7 get the first of 3, 5 and 7 that is not below them, e.g. 4 gives 5; 8
            // and above fall through.
            for (int k = 3; k < 9; k += 2)
            {
                if (input <= k)
                    return k;
            }
            // start with the next odd number
            i = (input == (input >> 1) << 1) ? input + 1 : input;
            for (; ; i += 2)
            {
                long root = (long)Math.sqrt(i);
                // i == (i / j) * j is a divisibility test for each j from 3 to floor(sqrt(i));
                // isPrime becomes true only when j reaches the root without finding a divisor, and
                // because i is at least 9 here the inner loop runs at least once.
                for (long j = 3; j <= root; j++)
                {
                    if (i == (i / j) * j)
                    {
                        isPrime = false;
                        break;
                    }
                    if (j == root)
                        isPrime = true;
                }
                if (isPrime)
                    return i;
            }
        }
        return 2;
    }
}
