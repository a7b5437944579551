/*
 * Declares one Retrofit call that posts any body object to a relative path chosen when it is
 * called and returns the reply as a raw Gson JsonElement, plus the operation names used as those
 * paths.
 */
package ir.jalrevo.automation.core;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FaraService {
    /**
     * The placeholder stands for the whole relative path, so passing an operation name such as
     * "SignIn" posts the body to that path under the service's base URL.
     */
    @POST("{request}")
    Call<JsonElement> SendRequest(@Path("request") String request, @Body Object data);

    /**
     * Each constant's name is the server operation it stands for.
     */
    enum REQUEST {
        SignIn,
        GetUserEmployeePosition,
        GetEmployeePositionSignature,
        GetDashboard,
        GetAnnouncement,
        GetInboxByFolder,
        GetLetterDetail,
        RequestLetterBody,
        GetLetterBodyRequestStatus,
        GetLetterBody,
        GetDraftInboxByFolder,
        GetSentInboxByFolder,
        GetPersonalArchiveInboxByFolder,
        GetEmployeePositionFolder,
        GetLetterRefer,
        GetLetterAttach,
        GetReferReceiverContact,
        GetEmployeePicture,
        GetEmployeePositionFastRefers,
        GetEmployeePositionReservedReferText,
        SendEmployeePositionFastRefers,
        SendLetterRefer,
        GetEmployeePositionFastArchive,
        EmployeePositionFastArchive,
        SetReadFlag,
        DeleteLetterRefer,
        SendLetter,
        SaveLetter,
        AddLetterNote,
        ArchiveLetterRefer,
        PersonalArchiveLetterRefer,
        AddLetterResponse,
        GetLetterNote,
        AdvancedStringSearchInbox,
        AdvancedSearchInbox,
        GetAllSecretariatToSecretariatFormat
    }
}
