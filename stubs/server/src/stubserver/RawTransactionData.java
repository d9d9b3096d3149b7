package stubserver;

import java.math.BigInteger;
import java.security.SignatureException;
import java.util.List;

import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.rlp.RlpDecoder;
import org.web3j.rlp.RlpEncoder;
import org.web3j.rlp.RlpList;
import org.web3j.rlp.RlpString;
import org.web3j.rlp.RlpType;
import org.web3j.utils.Numeric;

/**
 * Part of the server stand-in (see StubServer): a signed raw transaction as the chain node would
 * decode it. The fields come from the RLP list [nonce, gasPrice, gasLimit, to, value, data, v, r, s]
 * of a transaction signed without chain id (v 27 or 28, as TransactionEncoder.signMessage makes
 * it); the sender is recovered from the signature over the first six fields.
 */
class RawTransactionData {
    final BigInteger nonce;
    final BigInteger gasPrice;
    final BigInteger gasLimit;
    final BigInteger value;
    /** Lower-case 0x addresses. */
    final String to;
    final String from;
    /** Keccak-256 of the raw bytes, 0x hex. */
    final String hash;

    RawTransactionData(String rawHex) throws SignatureException {
        byte[] raw = Numeric.hexStringToByteArray(rawHex);
        List<RlpType> fields = ((RlpList) RlpDecoder.decode(raw).getValues().get(0)).getValues();
        nonce = number(fields, 0);
        gasPrice = number(fields, 1);
        gasLimit = number(fields, 2);
        to = Numeric.toHexString(((RlpString) fields.get(3)).getBytes()).toLowerCase();
        value = number(fields, 4);
        Sign.SignatureData signature = new Sign.SignatureData(((RlpString) fields.get(6)).getBytes()[0],
                Numeric.toBytesPadded(number(fields, 7), 32), Numeric.toBytesPadded(number(fields, 8), 32));
        byte[] unsigned = RlpEncoder.encode(new RlpList(fields.subList(0, 6)));
        from = "0x" + Keys.getAddress(Sign.signedMessageToKey(unsigned, signature));
        hash = Numeric.toHexString(Hash.sha3(raw));
    }

    private static BigInteger number(List<RlpType> fields, int index) {
        return new BigInteger(1, ((RlpString) fields.get(index)).getBytes());
    }
}
