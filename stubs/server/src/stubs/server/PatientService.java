// Server replacement used in place of the organisation's server: it is no part of the app.
// Patient accesses and patient information (MyChartWebClient.loadPatientAccesses): patientAccesses
// lists the proxy subjects of the account (the app adds the user's own access itself), and
// patientInformation answers for the patient at the path's index (self first, then proxies).
package stubs.server;

final class PatientService implements Router.Service {
    @Override
    public void register(Router router, State state) {
        router.secured("patientAccesses", request -> {
            Xml xml = Xml.root("ArrayOfPatientAccess", request.namespace());
            for (String id : request.account().proxies) {
                State.Patient patient = state.patient(id);
                if (patient != null) {
                    xml.open("PatientAccess");
                    describe(xml, patient);
                    xml.el("Status", patient.status)
                            .el("IsAdmitted", false)
                            .el("IsInED", false)
                            .strings("EnabledFeatures", patient.enabledFeatures)
                            .close();
                }
            }
            return Reply.xml(xml);
        });
        router.secured("patientInformation", request -> {
            State.Patient patient = request.patient();
            if (patient == null) {
                return Reply.status(404, "No patient at index " + request.patientIndex());
            }
            Xml xml = Xml.root("PatientInformation", request.namespace());
            describe(xml, patient);
            return Reply.xml(xml);
        });
    }

    private static void describe(Xml xml, State.Patient patient) {
        xml.el("AccountID", patient.accountId)
                .el("Name", patient.name)
                .el("LegalName", patient.legalName)
                .el("DisplayName", patient.name)
                .el("HomeUrl", "")
                .el("ColorIndex", patient.colorIndex);
    }
}
