Feature: Enter a customer in Etransact

  Scenario: Populate the customer form from the data file and send it
    Given I Log The Current Page
    When I Populate Current Page from file Customers line 10
    # Bob's city is blank in the data file: York, from line 10, stays in the field.
    And I Populate Current Page from file Customers label "bob"
    And I Log The Current Page
    Then I click NEXT
    # The received page has no NEXT button: the step logs the error and the scenario goes on.
    And I click NEXT OLD
